package com.uf.form;

import com.uf.training.R;

/**
 * The form library's names for the app's resources; each field is the same-named
 * com.uf.training.R entry.
 */
public class AppResources {

    public static class LayoutId {
        public static final int datepicker_date_picker = R.layout.datepicker_date_picker;
        public static final int datepicker_picker = R.layout.datepicker_picker;
        public static final int weektime_picker = R.layout.weektime_picker;
        public static final int layout_area_view = R.layout.layout_area_view;
        public static final int fragment_form_item_area = R.layout.fragment_form_item_area;
        public static final int fragment_form_item_choose = R.layout.fragment_form_item_choose;
        public static final int fragment_form_item_choose_jump = R.layout.fragment_form_item_choose_jump;
        public static final int fragment_form_item_datetime = R.layout.fragment_form_item_datetime;
        public static final int fragment_form_item_dropdown = R.layout.fragment_form_item_dropdown;
        public static final int fragment_form_item_edittext = R.layout.fragment_form_item_edittext;
        public static final int fragment_form_item_head = R.layout.fragment_form_item_head;
        public static final int fragment_form_item_head_title = R.layout.fragment_form_item_head_title;
        public static final int fragment_form_item_img = R.layout.fragment_form_item_img;
        public static final int fragment_form_item_schooltime = R.layout.fragment_form_item_schooltime;
        public static final int fragment_form_item_userchoose = R.layout.fragment_form_item_userchoose;
        public static final int layout_form_bottom_datetimepicker = R.layout.layout_form_bottom_datetimepicker;
        public static final int layout_form_bottom_dialog_area = R.layout.layout_form_bottom_dialog_area;
        public static final int layout_form_bottom_dialog_content = R.layout.layout_form_bottom_dialog_content;
        public static final int layout_form_bottom_dialog_datepicker = R.layout.layout_form_bottom_dialog_datepicker;
        public static final int layout_form_bottom_dialog_grid = R.layout.layout_form_bottom_dialog_grid;
        public static final int layout_form_bottom_dialog_grid_item = R.layout.layout_form_bottom_dialog_grid_item;
        public static final int layout_form_bottom_dialog_list = R.layout.layout_form_bottom_dialog_list;
        public static final int layout_form_bottom_dialog_list_item = R.layout.layout_form_bottom_dialog_list_item;
        public static final int layout_form_bottom_dialog_timepicker = R.layout.layout_form_bottom_dialog_timepicker;
        public static final int layout_form_bottom_dialog_weektimepicker = R.layout.layout_form_bottom_dialog_weektimepicker;
        public static final int layout_form_choose_img_item = R.layout.layout_form_choose_img_item;
        public static final int layout_form_choose_list_item = R.layout.layout_form_choose_list_item;
    }

    public static class IdResources {
        public static final int add_schooltime = R.id.add_schooltime;
        public static final int delete_schooltime = R.id.delete_schooltime;
        public static final int areaview = R.id.areaview;
        public static final int province = R.id.province;
        public static final int city = R.id.city;
        public static final int district = R.id.district;
        public static final int begin = R.id.begin;
        public static final int end = R.id.end;
        public static final int lin1 = R.id.lin1;
        public static final int lin2 = R.id.lin2;
        public static final int week_day = R.id.week_day;
        public static final int time_years = R.id.time_years;
        public static final int time_mouths = R.id.time_mouths;
        public static final int time_days = R.id.time_days;
        public static final int time_hours = R.id.time_hours;
        public static final int time_minutes = R.id.time_minutes;
        public static final int bottom_datepicker = R.id.bottom_datepicker;
        public static final int bottom_weektimepicker = R.id.bottom_weektimepicker;
        public static final int bottom_dialog_close_tv = R.id.bottom_dialog_close_tv;
        public static final int bottom_dialog_content_ll = R.id.bottom_dialog_content_ll;
        public static final int bottom_dialog_negative_btn = R.id.bottom_dialog_negative_btn;
        public static final int bottom_dialog_neutral_btn = R.id.bottom_dialog_neutral_btn;
        public static final int bottom_dialog_ok_tv = R.id.bottom_dialog_ok_tv;
        public static final int bottom_dialog_positive_btn = R.id.bottom_dialog_positive_btn;
        public static final int bottom_dialog_title_tv = R.id.bottom_dialog_title_tv;
        public static final int bottom_list = R.id.bottom_list;
        public static final int bottom_list_title_tv = R.id.bottom_list_title_tv;
        public static final int choose_item_delete = R.id.choose_item_delete;
        public static final int choose_item_img = R.id.choose_item_img;
        public static final int form_item_must_fill = R.id.form_item_must_fill;
        public static final int form_item_title_tv = R.id.form_item_title_tv;
        public static final int form_item_value_et = R.id.form_item_value_et;
        public static final int form_item_value_img = R.id.form_item_value_img;
        public static final int form_item_value_rv = R.id.form_item_value_rv;
        public static final int form_item_value_tv = R.id.form_item_value_tv;
        public static final int item_cancel = R.id.item_cancel;
    }

    public static class ColorResources {
        public static final int white = R.color.white;
    }

    public static class DrawableId {
        public static final int contract_portrait = R.drawable.contract_portrait;
        public static final int divider_bg = R.drawable.divider_bg;
        public static final int editor_btn_images_add = R.drawable.editor_btn_images_add;
    }
}
