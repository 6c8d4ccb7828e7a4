/*
 * A developer test screen that runs video operations on one shared path, videoPath. The path comes
 * from the fixed-URL button, or from onActivityResult once the camera capture or gallery pick
 * started here returns; the frame, play and compress buttons then act on it. Each compress button
 * starts a new thread that reads the source's width and height with MediaMetadataRetriever and
 * then calls VideoCompressor to write a new file under the external storage path. Only the high
 * quality run replaces videoPath with its output, reports the encoded size through uiThreadHandler
 * and sends the 4008 and 4009 messages.
 */
package com.galvidex.textfree.call.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.util.ffmpeg.ProgressListener;
import com.galvidex.textfree.call.util.ffmpeg.exception.FFmpegCommandException;
import com.galvidex.textfree.call.util.ffmpeg.exception.FFmpegException;
import com.galvidex.textfree.call.util.helpers.VideoCompressor;
import com.galvidex.textfree.call.util.helpers.VideoHelper;
import com.galvidex.textfree.call.util.media.ExternalStoragePathProvider;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.media.LinkUtils;

import java.io.File;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Developer test screen for FFmpeg video features.
 */
public class FFMPEGActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These fields are package-private rather than private, so FFMPEGActivity__MemberInjector, in
     * the same package, can assign them directly.
     */
    @Inject
    LinkUtils linkUtils;

    @Inject
    PingerFileProvider pingerFileProvider;

    @Inject
    ExternalStoragePathProvider externalStoragePathProvider;

    @Inject
    VideoHelper videoHelper;

    @Inject
    VideoCompressor videoCompressor;

    /**
     * The high quality worker posts its size update through this handler instead of changing the
     * view from its own thread.
     */
    @Inject
    Handler uiThreadHandler;

    /**
     * The source for every action button; it is null until a URL is set or a video is picked or
     * captured. Both the main thread and the high quality worker write it.
     */
    private String videoPath;
    private EditText urlInput;
    private ImageView framePreview;
    private TextView urlPathView;
    private TextView originalSizeView;
    private TextView encodedSizeView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are already set during
        // anything super.onCreate triggers. The scope opened here is a child of the application
        // scope keyed by this activity, and onDestroy closes it.
        Scope scope = Toothpick.openScopes(getApplication(), this);
        Toothpick.inject(this, scope);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_test);

        urlInput = (EditText) findViewById(R.id.editText);
        findViewById(R.id.extract_frame).setOnClickListener(this);
        findViewById(R.id.hardcoded_url).setOnClickListener(this);
        findViewById(R.id.play_video).setOnClickListener(this);
        findViewById(R.id.capture_button).setOnClickListener(this);
        findViewById(R.id.compress_video).setOnClickListener(this);
        findViewById(R.id.downloadAndPlay).setOnClickListener(this);
        findViewById(R.id.select_from_gallery).setOnClickListener(this);
        findViewById(R.id.compress_low_video).setOnClickListener(this);

        framePreview = (ImageView) findViewById(R.id.imageView);
        urlPathView = (TextView) findViewById(R.id.url_path);
        originalSizeView = (TextView) findViewById(R.id.size_original);
        encodedSizeView = (TextView) findViewById(R.id.size_encoded);
    }

    @Override
    public void onClick(final View v) {
        final long startTime;
        switch (v.getId()) {
            case R.id.extract_frame:
                // When extractFrame gives null, a toast is shown and the current preview is left
                // as it is.
                final Bitmap bm = videoHelper.extractFrame(videoPath);
                if (bm != null) {
                    framePreview.setImageBitmap(bm);
                } else {
                    Toast.makeText(getApplicationContext(), "Image cannot be extracted", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.hardcoded_url:
                videoPath = "http://clips.vorwaerts-gmbh.de/VfE_html5.mp4";
                urlPathView.setText("http://clips.vorwaerts-gmbh.de/VfE_html5.mp4");
                break;

            case R.id.play_video:
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // The intent is built before this check, so with no path chosen the button does
                // nothing. Uri.parse keeps a plain file path with no scheme.
                if (videoPath == null) {
                    break;
                }
                intent.setDataAndType(Uri.parse(videoPath), "video/*");
                v.getContext().startActivity(intent);
                break;

            case R.id.capture_button:
                startCapture();
                break;

            case R.id.compress_video:
                // 4008 is sent on the UI thread before the work starts. 4009 is sent from the
                // worker after it ends. 4009 is also sent when the work fails.
                RequestService.getInstance().sendMessage(4008);
                encodedSizeView.setText("Size Endoced = 0MB");
                // This is taken on the main thread before the worker starts. The first logged
                // duration therefore covers thread start-up, directory creation and the file-path
                // lookup.
                startTime = System.currentTimeMillis();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final File sdDirectory = new File(pingerFileProvider.getDirectoryPath());
                        if (!sdDirectory.exists()) {
                            sdDirectory.mkdirs();
                        }
                        final long time = System.currentTimeMillis();

                        // The millisecond timestamp plus "HD" keeps each run's output name apart
                        // from earlier runs and from the "Low" outputs.
                        final String outputVideoFilepath = externalStoragePathProvider.getFilePath("preview" + time + "HD", "mp4");
                        final long diffTime = System.currentTimeMillis();
                        System.out.println("FFMPEG Duration file creation = " + Math.abs(diffTime - startTime));
                        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        final int height;
                        final int width;
                        try {
                            retriever.setDataSource(videoPath);
                            final String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            final String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            height = Integer.parseInt(heightString);
                            width = Integer.parseInt(widthString);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            RequestService.getInstance().sendMessage(4009);
                            return;
                        } finally {
                            releaseRetriever(retriever);
                        }

                        try {
                            // width < height is true for a frame taller than it is wide: 720 wide
                            // by 1280 high gives true, 1920 by 1080 gives false. The progress
                            // callback is empty, so no progress is shown.
                            videoCompressor.compressHighQuality(videoPath, outputVideoFilepath, width < height, new ProgressListener() {
                                @Override
                                public void onProgressUpdate(final int progress) {
                                }
                            });
                        } catch (FFmpegCommandException e) {
                            e.printStackTrace();
                            RequestService.getInstance().sendMessage(4009);
                            return;
                        }
                        final long endTime = System.currentTimeMillis();

                        System.out.println("FFMPEG Duration execute HD command = " + Math.abs(endTime - diffTime));
                        // From here on the extract, play and both compress buttons act on the
                        // compressed file, so pressing compress again re-encodes the previous
                        // run's output.
                        videoPath = outputVideoFilepath;
                        final File file = new File(videoPath);
                        uiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Integer division truncates twice: 5,500,000 bytes gives 5371 KB
                                // and then 5 MB, and anything under 1,048,576 bytes shows 0MB. The
                                // length is read when the runnable runs, on the handler's thread.
                                encodedSizeView.setText("Size Encoded: " + file.length() / 1024 / 1024 + "MB");
                            }
                        });
                        RequestService.getInstance().sendMessage(4009);
                    }
                }).start();
                break;

            case R.id.select_from_gallery:
                final Intent videoIntent = new Intent(Intent.ACTION_PICK);
                videoIntent.setType("video/*");
                // onActivityResult matches this request code 1016 again when the pick returns.
                startActivityForResult(videoIntent, 1016);
                break;

            case R.id.compress_low_video:
                // This follows the same metadata step as the high quality case, but failures only
                // print a stack trace. No messages are sent, no size is shown, and videoPath keeps
                // the source path.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String outputVideoFilepath = externalStoragePathProvider.getFilePath("preview" + System.currentTimeMillis() + "Low", "mp4");
                        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        final int height;
                        final int width;
                        try {
                            retriever.setDataSource(videoPath);
                            final String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            final String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                            height = Integer.parseInt(heightString);
                            width = Integer.parseInt(widthString);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            return;
                        } finally {
                            releaseRetriever(retriever);
                        }
                        try {
                            videoCompressor.compressLowQuality(videoPath, outputVideoFilepath, width < height, new ProgressListener() {
                                @Override
                                public void onProgressUpdate(final int progress) {
                                }
                            });
                        } catch (FFmpegException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Toothpick.closeScope(this);
        super.onDestroy();
    }

    private void startCapture() {
        final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // resolveActivity returns null when no installed app handles video capture, and the button
        // then does nothing. Request code 1 is handled in onActivityResult.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Any exception from release is printed and dropped, so this call, made from finally blocks,
     * never replaces the outcome of the try block.
     */
    private static void releaseRetriever(final MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only results from the capture (1) and gallery (1016) requests that end with RESULT_OK
        // change the path; a cancelled pick keeps the previous one.
        if ((requestCode == 1 || requestCode == 1016) && resultCode == RESULT_OK) {
            final Uri uri = data.getData();
            videoPath = linkUtils.getPath(uri);
            urlPathView.setText(videoPath);
            final File file = new File(videoPath);

            // File.length() returns 0 when the path does not name an existing local file, so such
            // a path shows 0MB. The MB figure uses the same truncating division as the encoded
            // size.
            originalSizeView.setText("Size Original: " + file.length() / 1024 / 1024 + "MB");
        }
    }
}
