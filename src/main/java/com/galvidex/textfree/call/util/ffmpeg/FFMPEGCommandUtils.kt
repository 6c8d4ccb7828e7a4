/*
 * Runs ffmpeg processes and tracks their progress. When a listener is given, runProcess starts the
 * process and a thread from createOutputThread that reads stderr. That thread has parseDuration
 * find the total length in the header, then has parseProgress turn each timestamp into a
 * percentage for the listener. Meanwhile waitForProcess copies stdout to System.out, waits for the
 * exit code, and then interrupts the reader thread and destroys the process. logCommand only
 * writes a command line to the log.
 */
package com.galvidex.textfree.call.util.ffmpeg

import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.providers.ScannerProvider
import com.galvidex.textfree.call.util.videocompression.ProgressListener
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.stream.StreamUtils
import errorreporting.ErrorReporter
import errorreporting.ReportTarget
import java.io.IOException
import java.util.NoSuchElementException
import java.util.Scanner
import java.util.logging.Level
import java.util.regex.Pattern
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FFMPEGCommandUtils @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val scannerProvider: ScannerProvider,
    private val pingerDateUtils: PingerDateUtils,
    private val streamUtils: StreamUtils
) {

    /**
     * Handles the ffmpeg process and its output. It reads the
     * process output and monitors the progression of the execution.
     *
     * @param process          The process.
     * @param progressListener The listener that will be notified of progress changes.
     * @return The thread that will process the output.
     */
    fun createOutputThread(process: Process, progressListener: ProgressListener): Thread {
        return object : Thread() {
            override fun run() {
                try {
                    // ffmpeg writes its duration header and progress lines to stderr. The same
                    // Scanner is reused, so progress parsing resumes after the Duration match.
                    val scanner = scannerProvider.createScanner(process.errorStream)
                    val totalSeconds = parseDuration(scanner)

                    pingerLogger.log("FFMPEG OUTPUT Total duration: $totalSeconds seconds.")
                    parseProgress(process, scanner, progressListener, totalSeconds)

                } catch (e: NumberFormatException) {
                    // Malformed or missing numbers end the reading thread with a logged error. The
                    // process itself keeps running, and waitForProcess still collects its exit
                    // code.
                    pingerLogger.logException(Level.SEVERE, e)
                } catch (e: NoSuchElementException) {
                    pingerLogger.logException(Level.SEVERE, e)
                } catch (e: IllegalStateException) {
                    pingerLogger.logException(Level.SEVERE, e)
                }
                pingerLogger.log("FFMPEG OUTPUT THREAD FINISHED")
            }
        }
    }

    @Throws(IOException::class, InterruptedException::class)
    fun runProcess(processBuilder: ProcessBuilder, progressListener: ProgressListener?): Int {
        val currentTimestamp = System.currentTimeMillis()
        // Without a listener nothing reads stderr, so it is merged into stdout before start and
        // drained by waitForProcess's copy.
        if (progressListener == null) {
            processBuilder.redirectErrorStream(true)
        }
        val process: Process = processBuilder.start()

        val thread: Thread?
        if (progressListener != null) {
            thread = createOutputThread(process, progressListener)
            thread.start()
        } else {
            processBuilder.redirectErrorStream(true)
            thread = null
        }

        val result = waitForProcess(process, thread)
        pingerLogger.log("## FFMPEG ##VIDEO INFO - processed: ${System.currentTimeMillis() - currentTimestamp}")
        return result
    }

    @Throws(NoSuchElementException::class)
    fun parseDuration(scanner: Scanner): Int {
        // Horizon 0 lets the search scan the whole remaining input. The lookbehind captures the
        // text after "Duration: " up to the next comma, such as "00:03:00.00", which converts to
        // 180.
        val rawTimeFromMatch = scanner.findWithinHorizon(Pattern.compile("(?<=Duration: )[^,]*"), 0)
        if (rawTimeFromMatch == null) {
            pingerLogger.log("FFMPEG OUTPUT Could not parse duration.")
            ErrorReporter.report(ReportTarget.CONSOLE, "Cannot read FFMPEG console")
            // With -1 as the total, parseProgress computes every progress as 0. That never exceeds
            // its starting value, so the listener gets no callbacks.
            return -1
        }

        var tokens = rawTimeFromMatch.split(":").toTypedArray()
        return convertToSeconds(tokens)
    }

    /**
     * The seconds of an ffmpeg time split at ':': hours, minutes and seconds, the last one possibly
     * with a fraction, which is dropped. For example, ["00", "01", "30.50"] gives 90.
     */
    private fun convertToSeconds(tokens: Array<String>): Int =
        (tokens[0].toInt() * 3600 + tokens[1].toInt() * 60 + tokens[2].toDouble()).toInt()

    fun logCommand(commandStringArr: List<String>) {
        // Each part is followed by a space, so the logged line ends with a trailing space.
        var result = ""
        for (part in commandStringArr) {
            result += "$part "
        }
        pingerLogger.log("## FFMPEG ##ffmpeg command: $result")
    }

    @Throws(NumberFormatException::class, NoSuchElementException::class, IllegalStateException::class)
    fun parseProgress(process: Process, scanner: Scanner, progressListener: ProgressListener, totalSeconds: Int) {
        // The dots match any character, so a stamp like "00:02:15.40" matches, and splitting it on
        // ':' gives three tokens.
        val pattern = Pattern.compile("[0-9][0-9].[0-9][0-9].[0-9][0-9].[0-9][0-9]")
        var lastProgress = 0
        // Loops until the scanner has no more input, which happens once ffmpeg's stderr reaches
        // its end.
        while (process.errorStream != null && scanner.hasNext()) {
            if (scanner.hasNext()) {
                val nextLine = scanner.nextLine()
                pingerLogger.log("FFMPEG OUTPUT RAW :$nextLine")
                if (!nextLine.isEmpty()) {
                    val matcher = pattern.matcher(nextLine)
                    if (matcher.find()) {
                        val currentTime = matcher.group()
                        val noTime = currentTime.isNullOrEmpty()
                        if (!noTime) {
                            val tokens = currentTime.split(":").toTypedArray()
                            // Only timestamps with at least three parts are used
                            if (tokens.size > 2) {
                                val currentSeconds = convertToSeconds(tokens)
                                // For example, 00:02:15.40 against a 270-second total gives 135 *
                                // 100 / 270 = 50.
                                val progress = if (totalSeconds > 0) (currentSeconds.toDouble() * 100 / totalSeconds).toInt() else 0
                                // Only increases are reported, so repeated or earlier timestamps
                                // produce no callback.
                                if (lastProgress < progress) {
                                    lastProgress = progress
                                    progressListener.onProgress(progress)
                                    pingerLogger.log("FFMPEG OUTPUT current progress:$progress%")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Throws(IOException::class, InterruptedException::class)
    fun waitForProcess(process: Process, thread: Thread?): Int {
        try {
            // Stdout is copied to System.out before waiting, so the process's output pipe is read
            // while it runs.
            streamUtils.copyStream(process.inputStream, System.out)

            // Blocks until the process exits.
            return process.waitFor()
        } finally {
            // Runs on success or exception: either way the reader thread is interrupted and the
            // process destroyed.
            if (thread != null && !thread.isInterrupted()) {
                thread.interrupt()
            }

            process.destroy()
        }
    }
}
