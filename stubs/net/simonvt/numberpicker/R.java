/*
 * Stand-in for the R class of SimonVT's number picker library (its apklib is not built here). The
 * resources it names live in the app's own res (values/attrs_mvvm.xml, ids_mvvm.xml, styles_mvvm.xml and the
 * age_picker_* layouts), so each id is the app's: aapt gives one id per resource name, as a library R
 * merged into the app would.
 */
package net.simonvt.numberpicker;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int datePickerStyle = com.ralrofen.melvafen.R.attr.datePickerStyle;
    }

    public static final class id {
        public static final int datePicker = com.ralrofen.melvafen.R.id.datePicker;
        public static final int dialog_btn_done = com.ralrofen.melvafen.R.id.dialog_btn_done;
        public static final int imageview = com.ralrofen.melvafen.R.id.imageview;
        public static final int month = com.ralrofen.melvafen.R.id.month;
        public static final int np__numberpicker_input = com.ralrofen.melvafen.R.id.np__numberpicker_input;
        public static final int pickers = com.ralrofen.melvafen.R.id.pickers;
        public static final int year = com.ralrofen.melvafen.R.id.year;
    }

    public static final class layout {
        public static final int age_picker_dialog = com.ralrofen.melvafen.R.layout.age_picker_dialog;
        public static final int age_picker_holo = com.ralrofen.melvafen.R.layout.age_picker_holo;
        public static final int age_picker_melvafen_dialog = com.ralrofen.melvafen.R.layout.age_picker_melvafen_dialog;
    }

    public static final class style {
        public static final int Theme_dialog = com.ralrofen.melvafen.R.style.Theme_dialog;
    }

    public static final class styleable {
        public static final int[] AgePicker = com.ralrofen.melvafen.R.styleable.AgePicker;
        public static final int AgePicker_dp_endAge = com.ralrofen.melvafen.R.styleable.AgePicker_dp_endAge;
        public static final int AgePicker_dp_internalLayout_age = com.ralrofen.melvafen.R.styleable.AgePicker_dp_internalLayout_age;
        public static final int AgePicker_dp_spinnersShown_age = com.ralrofen.melvafen.R.styleable.AgePicker_dp_spinnersShown_age;
        public static final int AgePicker_dp_startAge = com.ralrofen.melvafen.R.styleable.AgePicker_dp_startAge;
        public static final int[] roboto_library = com.ralrofen.melvafen.R.styleable.roboto_library;
        public static final int roboto_library_roboto_light_library = com.ralrofen.melvafen.R.styleable.roboto_library_roboto_light_library;
    }
}
