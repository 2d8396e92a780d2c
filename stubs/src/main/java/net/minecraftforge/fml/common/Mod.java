// Stand-in for Forge's mod annotations: the marker of a class whose static handlers subscribe to
// an event bus.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

public @interface Mod {
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface EventBusSubscriber {
		String modid();

		Dist[] value();

		Bus bus();

		enum Bus {
			FORGE
		}
	}
}
