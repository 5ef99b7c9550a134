/*
 * Keeps the list of download tasks and runs each one on a single-thread executor, so one task
 * downloads at a time while the rest wait QUEUED. add builds a task through TaskFactory, names its
 * file from the video's name and refer, and calls start. start marks the task QUEUED and submits
 * download, which moves it to RUNNING and fetches the url into the file; if the file turns out to
 * be an HLS playlist, it is rewritten with the listed segments. stop only changes the state, and
 * the worker sees the change between buffer reads in fetch. The task list and the state checks
 * share this object's lock, and every change is reported on the main thread through changed.
 */
package com.calderel.video.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calderel.media.player.manager.PlayManager;
import com.calderel.video.log.Logger;
import com.calderel.video.module.Task;
import com.calderel.video.module.TaskFactory;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.service.ServiceProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloads: each task resolves its site address and fetches it into the app's download
 * folder, one at a time, keeping its state (queued, running, stopped, done, error).
 */
public class TaskManager implements ServiceProvider {

    private final Logger logger = new Logger(TaskManager.class.getSimpleName());
    private final List<Task> tasks = new ArrayList<Task>();
    /**
     * One worker thread, so tasks run in submission order; a task stopped while still QUEUED is
     * skipped when its turn comes, because download only proceeds from QUEUED.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Lets changed reach the main thread whichever thread made the change.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Runnable onChange;

    @Override
    public void setContext(Context ctx) {
        context = ctx;
    }

    @Override
    public void onCreate() {
        // Needs setContext first, since getDownloadDir reads the context's files dir; mkdirs makes
        // the folder before any task writes into it.
        getDownloadDir().mkdirs();
    }

    @Override
    public void onDestory() {
        // shutdownNow drops queued downloads and interrupts the worker; a later start on this
        // manager would have its submission rejected by the executor.
        executor.shutdownNow();
    }

    @Override
    public void onSave() {
    }

    public File getDownloadDir() {
        return new File(context.getFilesDir(), "download");
    }

    /** Called on the main thread whenever a task changes. */
    public void setOnChangeListener(Runnable onChange) {
        this.onChange = onChange;
    }

    /** Queues the video's download; null when it has one already or its type has no task. */
    public synchronized Task add(NetVideo video) {
        // Duplicates are matched by refer: adding the same video twice returns null the second
        // time and makes no second file.
        if (hasTask(video.getRefer())) {
            return null;
        }
        Task task = TaskFactory.create(video.getType());
        if (task == null) {
            return null;
        }
        task.setRefer(video.getRefer());
        task.setName(video.getName());
        task.setUrl(video.getUrl());
        // Characters not allowed in file names become '_', then the absolute refer hash keeps two
        // videos with one name apart; e.g. name a/b with refer hash -42 gives a_b_42.mp4. Math.abs
        // of Integer.MIN_VALUE stays negative, so that one hash keeps its '-'.
        task.setPath(new File(getDownloadDir(), video.getName().replaceAll("[\\\\/:*?\"<>|]", "_")
                + "_" + Math.abs(video.getRefer().hashCode()) + ".mp4").getPath());
        tasks.add(task);
        // The download is queued at once, so add returns a task that is already QUEUED.
        start(task);
        return task;
    }

    public synchronized boolean hasTask(String refer) {
        for (Task task : tasks) {
            if (task.getRefer().equals(refer)) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<Task> getAllTask() {
        // A copy of the list, so callers can iterate over it while tasks are added or removed; the
        // Task objects in it are the live ones.
        return new ArrayList<Task>(tasks);
    }

    public synchronized void start(final Task task) {
        // QUEUED, STOPPED and ERROR tasks are queued again; a restarted task begins from byte
        // zero, because download reopens the file for writing and resets downloaded.
        if (task.getState() == Task.RUNNING || task.getState() == Task.DONE) {
            return;
        }
        // The state is set before submitting because download proceeds only from QUEUED.
        task.setState(Task.QUEUED);
        changed();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    public synchronized void stop(Task task) {
        // Only the state changes: a running fetch returns at its next read, and a QUEUED task is
        // skipped by download when its turn comes.
        if (task.getState() == Task.QUEUED || task.getState() == Task.RUNNING) {
            task.setState(Task.STOPPED);
            changed();
        }
    }

    public synchronized void remove(Task task) {
        // Calling stop first makes a running fetch end at its next read; remove does not wait for
        // the worker before deleting the file.
        stop(task);
        tasks.remove(task);
        new File(task.getPath()).delete();
        changed();
    }

    private void download(Task task) {
        // The check and the claim share the lock, so stop or a second queued run cannot slip in
        // between reading QUEUED and setting RUNNING.
        synchronized (this) {
            if (task.getState() != Task.QUEUED) {
                return;
            }
            task.setState(Task.RUNNING);
        }
        changed();
        File file = new File(task.getPath());
        try {
            // An address that PlayManager.checkUrl accepts is turned into a play address first,
            // and that address replaces the task's url.
            if (PlayManager.checkUrl(task.getUrl())) {
                task.setUrl(PlayManager.createPlayFromurl(task.getUrl()));
            }
            // Reset before the first response, because fetch builds total on top of downloaded.
            task.setDownloaded(0);
            try (OutputStream out = new FileOutputStream(file)) {
                // false means the task left RUNNING during the transfer; return without touching
                // the state, since stop already reported the change.
                if (!fetch(task.getUrl(), out, task)) {
                    return;
                }
            }
            // an HLS playlist: the file gets the segments it lists instead
            List<String> segments = segments(file, task.getUrl());
            // null means the file does not start with #EXTM3U, so what was fetched already is the
            // video.
            if (segments != null) {
                // Progress starts again at zero and total grows with each segment, as fetch adds
                // every response's length to what came before.
                task.setDownloaded(0);
                // Reopening the file cuts the playlist off; the segments are then appended into it
                // in playlist order.
                try (OutputStream out = new FileOutputStream(file)) {
                    for (String segment : segments) {
                        if (!fetch(segment, out, task)) {
                            return;
                        }
                    }
                }
            }
            synchronized (this) {
                // Only a task that is still RUNNING becomes DONE; one stopped after its last read
                // stays STOPPED.
                if (task.getState() == Task.RUNNING) {
                    task.setState(Task.DONE);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a non-200 answer, a bad url or an I/O error, deletes the
            // partial file and sets ERROR, which start can queue again.
            logger.e("download of " + task.getName() + " failed: " + e);
            file.delete();
            task.setState(Task.ERROR);
        }
        // Runs after DONE or ERROR, and after a stop that came too late to end a fetch; the early
        // returns above skip it.
        changed();
    }

    /** Appends what url answers to out, counting it in the task; false once the task stops running. */
    private static boolean fetch(String url, OutputStream out, Task task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        // Anything but 200, e.g. 206 or 404, is thrown as an IOException and ends the whole
        // download as ERROR.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        // total is the earlier bytes plus this response's length; e.g. 3000 bytes from earlier
        // segments and a 5000-byte segment give 8000.
        task.setTotal(task.getDownloaded() + connection.getContentLength());
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                // The state is checked before each write, so a stop takes effect within one
                // 8192-byte read and the bytes just read are not written.
                if (task.getState() != Task.RUNNING) {
                    return false;
                }
                out.write(buffer, 0, n);
                task.setDownloaded(task.getDownloaded() + n);
            }
        }
        return true;
    }

    /** The segment addresses of the HLS playlist in file, resolved against its url; null when file holds none. */
    private static List<String> segments(File file, String url) throws IOException {
        byte[] head = new byte[7];
        try (InputStream in = new FileInputStream(file)) {
            // Only the first 7 bytes are tested; a shorter file or any other start means it is not
            // a playlist.
            if (in.read(head) != head.length || !"#EXTM3U".equals(new String(head, "US-ASCII"))) {
                return null;
            }
        }
        List<String> segments = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null;) {
                // Blank lines and # tag lines are skipped; every other line is a segment resolved
                // against the playlist url, so a relative seg1.ts lands in the playlist's own
                // directory and an absolute line stays as it is.
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    segments.add(new URL(new URL(url), line.trim()).toString());
                }
            }
        }
        return segments;
    }

    private void changed() {
        // Posted even when no listener is set; onChange is read when the post runs, so a listener
        // set in the meantime still gets changes that are already pending.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onChange != null) {
                    onChange.run();
                }
            }
        });
    }
}
