/*
 * ButterKnife binder for ScheduleActivity. inject finds each view by its R.id in source, casts it
 * to the field's type and stores it. It also wires a debounced click on the date text to
 * onDateClick and groups each day-part label with its table into a list. reset nulls the same
 * fields. Both methods call the DrawerActivity binder first, so the drawer's views are bound and
 * cleared together with these.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melnenix.android.tam.R;

/**
 * View injector for the schedule activity
 */
@SuppressWarnings("all")
public class ScheduleActivity$$ViewInjector<T extends ScheduleActivity> extends DrawerActivity$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent bindings run first; this method only adds the schedule screen's views.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent from
    // the layout, so every id used here must exist in the inflated content view.
    view = finder.findRequiredView(source, R.id.progress_schedule, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_schedule, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.table_morning, "field 'tableMorning'");
    target.tableMorning = finder.castView(view, R.id.table_morning, "field 'tableMorning'");
    view = finder.findRequiredView(source, R.id.table_afternoon, "field 'tableAfternoon'");
    target.tableAfternoon = finder.castView(view, R.id.table_afternoon, "field 'tableAfternoon'");
    view = finder.findRequiredView(source, R.id.table_evening, "field 'tableEvening'");
    target.tableEvening = finder.castView(view, R.id.table_evening, "field 'tableEvening'");
    view = finder.findRequiredView(source, R.id.txt_direction_title, "field 'txtDirectionTitle'");
    target.txtDirectionTitle = finder.castView(view, R.id.txt_direction_title, "field 'txtDirectionTitle'");
    view = finder.findRequiredView(source, R.id.txt_direction_content, "field 'txtDirectionContent'");
    target.txtDirectionContent = finder.castView(view, R.id.txt_direction_content, "field 'txtDirectionContent'");
    view = finder.findRequiredView(source, R.id.realtime_container, "field 'realTimeContainer'");
    // No cast is needed because the field is declared as a plain View.
    target.realTimeContainer = view;
    view = finder.findRequiredView(source, R.id.next_passage, "field 'nextPassage'");
    target.nextPassage = finder.castView(view, R.id.next_passage, "field 'nextPassage'");
    view = finder.findRequiredView(source, R.id.txt_error, "field 'txtError'");
    target.txtError = finder.castView(view, R.id.txt_error, "field 'txtError'");
    view = finder.findRequiredView(source, R.id.data_container, "field 'dataContainer'");
    target.dataContainer = finder.castView(view, R.id.data_container, "field 'dataContainer'");
    view = finder.findRequiredView(source, R.id.txt_direction, "field 'txtDirection'");
    target.txtDirection = finder.castView(view, R.id.txt_direction, "field 'txtDirection'");
    view = finder.findRequiredView(source, R.id.txt_stop_label, "field 'txtStopLabel'");
    target.txtStopLabel = finder.castView(view, R.id.txt_stop_label, "field 'txtStopLabel'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.line_icon, "field 'lineIcon'");
    target.lineIcon = finder.castView(view, R.id.line_icon, "field 'lineIcon'");
    // The description names both the field and the click method because this single lookup serves
    // both bindings.
    view = finder.findRequiredView(source, R.id.txt_date, "field 'txtDate' and method 'onDateClick'");
    target.txtDate = finder.castView(view, R.id.txt_date, "field 'txtDate'");
    // The debouncing listener ignores repeated rapid clicks, so a quick double tap does not open
    // two date pickers.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onDateClick(
          );
        }
      });
    // table_morning is looked up a second time here, so tableMorning and the second entry of
    // morningViews are the same view; showSchedule shows or hides each whole list at once.
    target.morningViews = ButterKnife.Finder.listOf(
        (View) finder.findRequiredView(source, R.id.txt_morning, "field 'morningViews'"),
        (View) finder.findRequiredView(source, R.id.table_morning, "field 'morningViews'"));
    target.afternoonViews = ButterKnife.Finder.listOf(
        (View) finder.findRequiredView(source, R.id.txt_afternoon, "field 'afternoonViews'"),
        (View) finder.findRequiredView(source, R.id.table_afternoon, "field 'afternoonViews'"));
    target.eveningViews = ButterKnife.Finder.listOf(
        (View) finder.findRequiredView(source, R.id.txt_evening, "field 'eveningViews'"),
        (View) finder.findRequiredView(source, R.id.table_evening, "field 'eveningViews'"));
  }

  @Override
  public void reset(T target) {
    super.reset(target);

    // Clearing every field, including the three lists, drops this activity's references to the
    // view hierarchy.
    target.progressBar = null;
    target.tableMorning = null;
    target.tableAfternoon = null;
    target.tableEvening = null;
    target.txtDirectionTitle = null;
    target.txtDirectionContent = null;
    target.realTimeContainer = null;
    target.nextPassage = null;
    target.txtError = null;
    target.dataContainer = null;
    target.txtDirection = null;
    target.txtStopLabel = null;
    target.toolbar = null;
    target.lineIcon = null;
    target.txtDate = null;
    target.morningViews = null;
    target.afternoonViews = null;
    target.eveningViews = null;
  }
}
