// Stand-in for Minecraft's mouse click event: position and button (0 is the left button).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
