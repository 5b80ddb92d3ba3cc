package app.engine;

final class PixelBuffer {
    byte[] red;
    byte[] green;
    byte[] blue;
}
