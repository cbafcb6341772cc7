/*
 * Shows a Windows desktop dialog by running PowerShell with a Windows Forms script on a daemon
 * thread, then runs a callback if the user confirms with OK. A shared generation counter ties each
 * worker to the request that started it. close() increments it and destroys any tracked child, so
 * a worker from a stale request throws away its process and its result. The failed flag covers
 * non-Windows hosts, launch or wait errors, and any exit other than confirmation. All reads and
 * writes of process and generation happen under the class lock.
 */
package fr.calbefen.brokensky;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;

final class CalbefenDesktopPopup {
    /**
     * The running PowerShell child, or null; it is set only after the worker checks that its
     * request is still current.
     */
    private static Process process;
    /**
     * Incremented by every close(), including the one inside show(); a worker compares it with its
     * captured request to tell whether it was superseded.
     */
    private static int generation;
    /**
     * Volatile so other threads can poll it without the lock; cleared at the start of each show().
     */
    static volatile boolean failed;

    static synchronized void close() {
        generation++;
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /**
     * Returns at once, and confirmed later runs on the worker thread while the class lock is held.
     * For example, request 3 is captured, the user clicks OK, the exit code is 10 and generation
     * is still 3, so confirmed runs.
     */
    static synchronized void show(Runnable confirmed) {
        // Cancels any earlier dialog first, so at most one child is tracked.
        close();
        failed = false;
        int request = generation;
        // When os.name is missing it defaults to "", which fails this check.
        if (!System.getProperty("os.name", "").startsWith("Windows")) {
            failed = true;
            return;
        }
        Thread worker = new Thread(() -> {
            try {
                String root = System.getenv("SystemRoot");
                if (root == null) {
                    throw new IOException("Windows unavailable");
                }
                // The path is built from SystemRoot rather than found through PATH.
                String exe = Path.of(root, "System32", "WindowsPowerShell", "v1.0", "powershell.exe").toString();
                String script = "Add-Type -AssemblyName System.Windows.Forms; "
                        + "Add-Type -AssemblyName System.Drawing; "
                        + "[System.Windows.Forms.Application]::EnableVisualStyles(); "
                        + "$form=New-Object System.Windows.Forms.Form; "
                        + "$form.Text='Broken Sky - Calbefen'; "
                        + "$form.TopMost=$true; "
                        + "$form.StartPosition='CenterScreen'; "
                        + "$form.ClientSize=New-Object System.Drawing.Size(430,150); "
                        + "$form.FormBorderStyle='FixedDialog'; "
                        + "$form.ControlBox=$false; "
                        + "$label=New-Object System.Windows.Forms.Label; "
                        + "$label.Text='calbefen: tu me trouvera dans une maison bizzare.'; "
                        + "$label.Location=New-Object System.Drawing.Point(20,25); "
                        + "$label.Size=New-Object System.Drawing.Size(390,55); "
                        + "$form.Controls.Add($label); "
                        + "$button=New-Object System.Windows.Forms.Button; "
                        + "$button.Text='OK'; "
                        + "$button.Location=New-Object System.Drawing.Point(175,100); "
                        + "$button.DialogResult=[System.Windows.Forms.DialogResult]::OK; "
                        + "$form.Controls.Add($button); "
                        + "$form.AcceptButton=$button; "
                        + "$result=$form.ShowDialog(); $form.Dispose(); "
                        + "if($result -eq [System.Windows.Forms.DialogResult]::OK){exit 10}else{exit 11}";
                // -EncodedCommand takes Base64 of UTF-16LE text, which avoids quoting the script
                // on the command line.
                String encoded = Base64.getEncoder().encodeToString(script.getBytes(StandardCharsets.UTF_16LE));
                Process child = new ProcessBuilder(
                        exe,
                        "-NoProfile", "-NonInteractive", "-WindowStyle", "Hidden",
                        "-EncodedCommand", encoded
                ).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start();
                // close() may have run while the process was starting; checking here destroys a
                // child that nothing else would track.
                synchronized (CalbefenDesktopPopup.class) {
                    if (request != generation) {
                        child.destroy();
                        return;
                    }
                    process = child;
                }
                int result = child.waitFor();
                synchronized (CalbefenDesktopPopup.class) {
                    // When stale, process is left untouched because it may already hold a newer
                    // request's child.
                    if (request != generation) {
                        return;
                    }
                    process = null;
                    // The script exits with 10 when the dialog was confirmed with OK
                    if (result == 10) {
                        confirmed.run();
                    } else {
                        // Exit 11, when the dialog closes any other way, or any other code counts
                        // as failure.
                        failed = true;
                    }
                }
            } catch (Exception ex) {
                synchronized (CalbefenDesktopPopup.class) {
                    // Only the current request reports failure, so an error in a superseded worker
                    // cannot flag a newer dialog.
                    if (request == generation) {
                        failed = true;
                    }
                }
                if (ex instanceof InterruptedException) {
                    // Restores the interrupt status that waitFor cleared when it threw.
                    Thread.currentThread().interrupt();
                }
                System.err.println("[Broken Sky] Calbefen desktop dialog: " + ex.getClass().getSimpleName());
            }
        }, "BrokenSky-Calbefen-Desktop");
        // Daemon, so a pending dialog does not keep the JVM alive.
        worker.setDaemon(true);
        worker.start();
    }
}
