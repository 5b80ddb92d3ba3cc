package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound card for test machines that have none, so that the game's MIDI music can be started: it takes the sound
 * and drops it, at the pace a real card would play it.
 */
public class NullAudio extends MixerProvider implements InvocationHandler {
    private static final Mixer.Info INFO = new Mixer.Info("null", "tests", "drops what it plays", "1") {
    };
    private AudioFormat format = new AudioFormat(44100, 16, 2, true, false);

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class[] {Mixer.class}, this);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        String name = method.getName();
        if (name.equals("getMixerInfo")) {
            return INFO;
        } else if (name.equals("isLineSupported")) {
            return Boolean.valueOf(((Line.Info) args[0]).getLineClass() == SourceDataLine.class);
        } else if (name.equals("getSourceLineInfo") && args == null) {
            return new Line.Info[] {new Line.Info(SourceDataLine.class)};
        } else if (name.equals("getLine")) {
            return Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class[] {SourceDataLine.class}, this);
        } else if (name.equals("getLineInfo")) {
            return new DataLine.Info(SourceDataLine.class, format);
        } else if (name.equals("open") && args != null) {
            format = (AudioFormat) args[0];
        } else if (name.equals("getFormat")) {
            return format;
        } else if (name.equals("getBufferSize") || name.equals("available")) {
            return Integer.valueOf(format.getFrameSize() * 4096);
        } else if (name.equals("isOpen") || name.equals("isRunning") || name.equals("isActive")) {
            return Boolean.TRUE;
        } else if (name.equals("getMaxLines")) {
            return Integer.valueOf(-1);
        } else if (name.equals("write")) {
            int length = ((Integer) args[2]).intValue();
            Thread.sleep((long) (1000 * length / format.getFrameSize() / format.getFrameRate()));
            return Integer.valueOf(length);
        }
        Class type = method.getReturnType();
        if (type.isArray()) {
            return Array.newInstance(type.getComponentType(), 0);
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == int.class) {
            return Integer.valueOf(0);
        }
        if (type == long.class) {
            return Long.valueOf(0);
        }
        return type == float.class ? (Object) Float.valueOf(0) : null;
    }
}
