package dordalix.at2free;

/** Opens the Twitter share page for the link of the shown entry. */
final class TwitterClickListener extends FacebookClickListener {
    TwitterClickListener(Slide slide) {
        super(slide, "http://twitter.com/home?status=");
    }
}
