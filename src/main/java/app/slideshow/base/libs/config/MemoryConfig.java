package app.slideshow.base.libs.config;

/**
 * The large-heap memory class of the device in MB, read once at start-up.
 */
public class MemoryConfig {
    public static int memoryClass;
}
