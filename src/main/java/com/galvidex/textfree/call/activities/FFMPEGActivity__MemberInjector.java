/*
 * Fills the six @Inject fields of FFMPEGActivity by asking the given scope for an instance of each
 * field's declared type. FFMPEGActivity extends AppCompatActivity directly, so unlike
 * GroupDetails__MemberInjector no superclass injector runs first.
 */
package com.galvidex.textfree.call.activities;

import android.os.Handler;

import com.galvidex.textfree.call.util.helpers.VideoCompressor;
import com.galvidex.textfree.call.util.helpers.VideoHelper;
import com.galvidex.textfree.call.util.media.ExternalStoragePathProvider;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.media.LinkUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FFMPEGActivity__MemberInjector implements MemberInjector<FFMPEGActivity> {
    @Override
    public void inject(FFMPEGActivity target, Scope scope) {
        target.uiThreadHandler = scope.getInstance(Handler.class);
        target.pingerFileProvider = scope.getInstance(PingerFileProvider.class);
        target.externalStoragePathProvider = scope.getInstance(ExternalStoragePathProvider.class);
        target.videoHelper = scope.getInstance(VideoHelper.class);
        target.linkUtils = scope.getInstance(LinkUtils.class);
        target.videoCompressor = scope.getInstance(VideoCompressor.class);
    }
}
