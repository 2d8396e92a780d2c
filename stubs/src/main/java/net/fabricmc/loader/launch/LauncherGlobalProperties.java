// Part of the stand-in Fabric launcher: Mixin's global properties, kept in a map.
package net.fabricmc.loader.launch;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class LauncherGlobalProperties implements IGlobalPropertyService {
	private final Map<IPropertyKey, Object> properties = new HashMap<>();

	@Override
	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key) {
		return (T) this.properties.get(key);
	}

	@Override
	public void setProperty(IPropertyKey key, Object value) {
		this.properties.put(key, value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		return (T) this.properties.getOrDefault(key, defaultValue);
	}

	@Override
	public String getPropertyString(IPropertyKey key, String defaultValue) {
		Object value = this.properties.getOrDefault(key, defaultValue);
		return value == null ? null : value.toString();
	}

	private record Key(String name) implements IPropertyKey {
	}
}
