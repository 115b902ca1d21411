package com.dorverio.onepiece;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs stubs/server/StandInServer on a free local port with a script, and keeps its log.
 */
public final class StandIn {
    public final int port;
    private final Process process;
    private final List log = new ArrayList();

    public StandIn(String script) throws Exception {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dstandin.parent=1", "StandInServer", "0", script)
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String first = out.readLine();
        port = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1));
        Thread reader = new Thread() {
            public void run() {
                try {
                    String line;
                    while ((line = out.readLine()) != null) {
                        synchronized (log) {
                            log.add(line);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The payload, in hex, of the first packet of this command that the server received, or null.
     */
    public String received(int command) {
        String mark = "recv cmd=" + command + " ";
        synchronized (log) {
            for (int i = 0; i < log.size(); i++) {
                String line = (String) log.get(i);
                if (line.indexOf(mark) >= 0) {
                    return line.substring(line.indexOf("bytes=") + 6);
                }
            }
        }
        return null;
    }

    public String log() {
        synchronized (log) {
            return log.toString();
        }
    }

    public void stop() {
        process.destroy();
    }
}
