package dordalix.at2free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the Twitter share page for the link of the shown entry. */
final class TwitterClickListener implements View.OnClickListener {
    private Slide slide;

    TwitterClickListener(Slide slide) {
        this.slide = slide;
    }

    public final void onClick(View view) {
        String link = (String) slide.urls.get(LinkClickListener.shownEntry(slide));
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://twitter.com/home?status=" + Uri.encode(link)));
        slide.startActivity(intent);
    }
}
