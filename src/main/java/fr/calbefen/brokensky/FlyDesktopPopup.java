/*
 * Shows a Windows desktop message box by running PowerShell's Windows Forms MessageBox on a
 * background daemon thread. A shared flag lets at most one box be open at a time. The flag is
 * cleared when the process ends or fails, so a later call can show the box again.
 */
package fr.calbefen.brokensky;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

final class FlyDesktopPopup {
    private static final AtomicBoolean OPEN = new AtomicBoolean();
    static void show() {
        // Does nothing on other systems or while a box is already open; compareAndSet claims the
        // flag atomically.
        if (!System.getProperty("os.name", "").startsWith("Windows") || !OPEN.compareAndSet(false, true)) return;
        Thread worker = new Thread(() -> {
            try {
                String root = System.getenv("SystemRoot");
                // PowerShell is located under the SystemRoot directory rather than searched for on
                // the PATH.
                if (root == null) throw new IOException("Windows directory unavailable");
                String powershell = Path.of(root, "System32", "WindowsPowerShell", "v1.0", "powershell.exe").toString();
                String script = "Add-Type -AssemblyName System.Windows.Forms; [System.Windows.Forms.Application]::EnableVisualStyles(); [System.Windows.Forms.MessageBox]::Show(('ne le rejoin pas'+[Environment]::NewLine+[Environment]::NewLine+'-fly'),'Broken Sky - Fly',[System.Windows.Forms.MessageBoxButtons]::OK,[System.Windows.Forms.MessageBoxIcon]::Information) | Out-Null";
                Process process = new ProcessBuilder(powershell, "-NoProfile", "-NonInteractive", "-WindowStyle", "Hidden", "-Command", script).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
                // Blocks only this worker until the box is dismissed; a non-zero exit code is
                // logged.
                int result = process.waitFor();
                if (result != 0) System.err.println("[Broken Sky] Desktop message failed: " + result);
            } catch (IOException exception) {
                System.err.println("[Broken Sky] Desktop message unavailable: " + exception.getClass().getSimpleName());
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            } finally {
                OPEN.set(false);
            }
        }, "BrokenSky-Fly-Desktop");
        // A daemon thread, so a pending box never keeps the JVM running.
        worker.setDaemon(true);
        worker.start();
    }
}
