package com.fensatia.stub.launcher;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of a run: starts the SDK server stand-in (StubServer) as its own process, once per JVM,
 * unless one already answers on 127.0.0.1:443, and waits for the SDK's answers on the main looper.
 */
public final class ServerProcess {
    private static Process process;

    private ServerProcess() {
    }

    public static synchronized void ensure() throws Exception {
        if (process != null || answers()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("stub.cp"),
                "-Dstub.keystore=" + System.getProperty("stub.keystore"),
                "com.fensatia.stub.server.StubServer")
                .redirectErrorStream(true).redirectOutput(new File("target", "stub-server.log")).start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                started.destroy();
            }
        });
        for (int i = 0; i < 200 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
