// Working replacement for the emoji keyboard library's recents listener (package emojicon), which
// no package registry serves: written from the app's callers. It is told of an emoji picked on a
// page and keeps it among the recents.
package emojicon;

import android.content.Context;

public interface EmojiconRecentsListener {

    void onEmojiconClicked(Emojicon emojicon);

    void saveRecent(Context context, Emojicon emojicon);
}
