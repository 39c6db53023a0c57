package dordalix.at2free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LinkClickListener implements View.OnClickListener {
    private Slide slide;

    LinkClickListener(Slide slide){
        this.slide = slide;
    }

    public final void onClick(View view) {
        System.out.println("nb = " + Slide.position);
        // Math.abs keeps a negative position in range; for example position -7 with 3 items gives
        // -1, then 1.
        int nb = Math.abs(Slide.position % slide.items.size());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse((String) slide.links.get(nb)));
        slide.startActivity(intent);
    }
}
