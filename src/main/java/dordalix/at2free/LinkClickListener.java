/*
 * Opens the URL of the slide page being shown, through an ACTION_VIEW intent, when the attached
 * view is clicked; shownEntry turns the running flip count into a list index.
 */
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
        System.out.println("nb = " + Slide.currentSlide);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The index is taken modulo the size of imagePaths but used on urls, so urls needs an
        // entry for each image; an empty imagePaths makes shownEntry throw ArithmeticException.
        intent.setData(Uri.parse((String) slide.urls.get(shownEntry(slide))));
        slide.startActivity(intent);
    }

    /** The page the flipper shows; currentSlide counts flips both ways, so -1 of 3 is page 3. */
    static int shownEntry(Slide slide) {
        int size = slide.imagePaths.size();
        return ((Slide.currentSlide % size) + size) % size;
    }
}
