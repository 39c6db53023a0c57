/*
 * On a click, appends the shown entry's link, percent-encoded, to the share page address and opens
 * the result with a view Intent started from the slide.
 */
package dordalix.at2free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the Facebook share page for the link of the shown entry. */
class FacebookClickListener implements View.OnClickListener {
    private Slide slide;
    private String sharePage;

    FacebookClickListener(Slide slide) {
        this(slide, "http://www.facebook.com/sharer.php?u=");
    }

    FacebookClickListener(Slide slide, String sharePage) {
        this.slide = slide;
        this.sharePage = sharePage;
    }

    public final void onClick(View view) {
        String link = (String) slide.urls.get(LinkClickListener.shownEntry(slide));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Encoding keeps characters such as '&' or '?' in the link inside the one query value
        // instead of splitting it.
        intent.setData(Uri.parse(sharePage + Uri.encode(link)));
        slide.startActivity(intent);
    }
}
