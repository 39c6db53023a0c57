package dordalix.at2free;

public final class R {
    public static final class id {
        public static final int image_slide_1=0x7f060001;
        public static final int twitter_5=0x7f060005;
        public static final int facebook_5=0x7f060006;
        public static final int image_slide_5=0x7f060007;
        public static final int text_slide_5=0x7f060008;
        public static final int twitter_1=0x7f06000b;
        public static final int facebook_1=0x7f06000c;
        public static final int text_slide_1=0x7f06000d;
        public static final int twitter_4=0x7f060010;
        public static final int facebook_4=0x7f060011;
        public static final int image_slide_4=0x7f060012;
        public static final int text_slide_4=0x7f060013;
        public static final int slide_flipper=0x7f060015;
        public static final int twitter_2=0x7f06001f;
        public static final int facebook_2=0x7f060020;
        public static final int image_slide_2=0x7f060021;
        public static final int text_slide_2=0x7f060022;
        public static final int twitter_6=0x7f060025;
        public static final int facebook_6=0x7f060026;
        public static final int image_slide_6=0x7f060027;
        public static final int text_slide_6=0x7f060028;
        public static final int twitter_3=0x7f06002b;
        public static final int facebook_3=0x7f06002c;
        public static final int image_slide_3=0x7f06002d;
        public static final int text_slide_3=0x7f06002e;
    }
    public static final class layout {
        public static final int slide=0x7f030005;
    }
}
