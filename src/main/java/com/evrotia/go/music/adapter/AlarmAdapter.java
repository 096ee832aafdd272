/*
 * Shows the alarm list in a RecyclerView, with each alarm's time, song, repeat days, note and
 * delay marker, and lets the user switch alarms on or off and delete them. Tapping the switch
 * fades the row's text out and back in with new colours, and after one second the new state is
 * saved through AlarmController. An alarm flagged for deletion shows a delete overlay, and its
 * index is kept in selectedPosition, so a tap or long press on another row first closes that
 * overlay. The list is shared with the caller and changed in place on toggle and delete.
 */
package com.evrotia.go.music.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.music.R;
import com.evrotia.go.music.data.AlarmController;
import com.evrotia.go.music.info.AlarmInfo;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DialogUtils;
import com.evrotia.go.music.view.AlarmItemView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 闹钟列表Adapter
 * 
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> implements
		CompoundButton.OnCheckedChangeListener, AlarmItemView.OnAnimationChangeListener {
	private Context context;
	private List<AlarmInfo> alarmList;
	private ItemActionListener itemListener;
    /**
     * Index of the row whose delete overlay is showing, or -1 when none is; set in bindAlarm and
     * cleared when that overlay is closed, confirmed or cancelled.
     */
    private int selectedPosition = -1;

	/**
	 * Keeps the caller's list itself, since deletions remove items from it directly.
	 */
	public AlarmAdapter(Context context, List<AlarmInfo> alarmList,
			ItemActionListener listener) {
		this.context = context;
		this.alarmList = alarmList;
		this.itemListener = listener;
	}

    @Override
	public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_alarm, parent,
				false);
		AlarmViewHolder viewHolder = new AlarmViewHolder(view);
		viewHolder.itemBg.setOnAnimationChangeListener(this);
		return viewHolder;
	}

    @Override
	public void onBindViewHolder(AlarmViewHolder viewHolder, final int position) {
		bindAlarm(viewHolder, position);
	}

    @Override
	public int getItemCount() {
		// A null list shows as empty.
		return alarmList == null ? 0 : alarmList.size();
	}

	/**
	 * position is captured by the listeners created here, so it holds only until the list shifts;
	 * rows after a deletion are rebound to refresh it.
	 */
	public void bindAlarm(AlarmViewHolder viewHolder, final int position) {
		final AlarmInfo alarm = alarmList.get(position);
		// The checkbox id carries the row index and its tag the holder; onCheckedChanged reads
		// both back.
		viewHolder.checkBox.setId(position);
		viewHolder.checkBox.setTag(viewHolder);
		// Attached before setChecked below, which does no harm because onCheckedChanged ignores
		// changes that do not come from a press.
		viewHolder.checkBox.setOnCheckedChangeListener(this);

        // States 1 and 2 both mean on: onCheckedChanged stores 1 for a one-off alarm and 2 for one
        // with repeat days.
        switch (alarm.getState()) {
            case 0:
				viewHolder.checkBox.setChecked(false);
				setViewColors(viewHolder, false);
                break;
            case 1:
            case 2:
				viewHolder.checkBox.setChecked(true);
				setViewColors(viewHolder, true);
                break;
        }
		if (viewHolder.checkBox.isChecked()) {
			viewHolder.bgLayout.setBackgroundResource(R.drawable.bg_item_alarm_open);
		} else {
			viewHolder.bgLayout.setBackgroundResource(R.drawable.bg_item_alarm_close);
		}
        SimpleDateFormat simpleDateFormat;
        // hh gives hours 1 to 12 and the AM/PM label comes from the 24-hour field, so 13:05 shows
        // 01:05 PM and 00:30 shows 12:30 AM.
        if (AppUtils.is12HourFormat(context)) {
            simpleDateFormat = new SimpleDateFormat("hh:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarm.getRingTime());
            viewHolder.amPmView.setVisibility(View.VISIBLE);
            if (calendar.get(Calendar.HOUR_OF_DAY)>=12){
                viewHolder.amPmView.setText("PM");
            } else {
                viewHolder.amPmView.setText("AM");
            }
        } else {
            viewHolder.amPmView.setVisibility(View.GONE);
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        }

        viewHolder.timeView.setText(simpleDateFormat.format(new Date(alarm.getRingTime())));
		// With an artist the text reads name-artist; with an empty artist only the name shows.
		String artist = TextUtils.isEmpty(alarm.getMusicArist()) ? "" : "-"
				+ alarm.getMusicArist();
		viewHolder.musicNameView.setText(alarm.getMusicName() + artist);
		String format = formatRepeatDays(alarm.getRepeatList());
		viewHolder.repeatView.setVisibility(View.VISIBLE);
		// With no repeat days the label shows today or tomorrow when getDayRelation returns 0 or
		// 1, and is hidden for any other result.
		if (TextUtils.isEmpty(format)) {
			if (AppUtils.getDayRelation(alarm.getRingTime()) == 1) {
				viewHolder.repeatView.setText(R.string.music_alarm_tomorrow);
			} else if (AppUtils.getDayRelation(alarm.getRingTime()) == 0) {
				viewHolder.repeatView.setText(R.string.music_alarm_today);
			} else {
				viewHolder.repeatView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.repeatView.setText(format);
		}

		// The row view's tag is the holder, which the holder's own click handlers use to find
		// their position.
		viewHolder.itemView.setTag(viewHolder);
		if (TextUtils.isEmpty(alarm.getNote())) {
			viewHolder.noteView.setVisibility(View.GONE);
		} else {
			viewHolder.noteView.setVisibility(View.VISIBLE);
			viewHolder.noteView.setText(alarm.getNote() + ",");
		}

		// The delay marker shows only for a positive delay time.
		if (alarm.getDelayTime() <= 0){
			viewHolder.delayIcon.setVisibility(View.GONE);
		} else {
			viewHolder.delayIcon.setVisibility(View.VISIBLE);
		}

        if (alarm.isIsPrepareTodelete()) {
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
            selectedPosition = position;
            // An empty listener still makes the overlay clickable, so taps on it stop there
            // instead of reaching the row beneath.
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showAlertDialog(context, context.getResources().getString(R.string
                            .music_alarm_dialog_delete_title), context.getResources().getString(R.string.music_alarm_dialog_delete_content), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            // The alarm leaves the list before notifyItemRemoved, so the item
                            // count already matches when the RecyclerView asks; AlarmController
                            // deletes the stored alarm.
                            alarmList.remove(position);
                            AlarmController.getInstance().deleteAlarm(alarm);
                            notifyItemRemoved(position);

                            // Rows after the removed one have moved up one index, and the
                            // positions their listeners captured no longer match, so those rows
                            // are rebound. Example: with 5 items, removing index 1 leaves 4 and
                            // gives a count of 4 - 1 = 3 starting at 1.
                            if (position != alarmList.size()) { // 如果移除的是最后一个，忽略
                                notifyItemRangeChanged(position, alarmList.size() - position);
                            }
                            selectedPosition = -1;
                        }

                        @Override
                        public void onCancel(View view) {
                            // Cancel clears the flag and rebinds the row, which hides the overlay,
                            // and tells the controller with a null alarm.
                            alarmList.get(position).setIsPrepareTodelete(false);
                            notifyItemChanged(position);
                            AlarmController.getInstance().notifyAlarmRemoved(null);
                            selectedPosition = -1;
                        }
                    });
                }
            });
        } else {
            viewHolder.deleteLayout.setVisibility(View.GONE);
            // Rebinding the selected row after its flag was cleared releases the selection.
            if (selectedPosition != -1 && selectedPosition == position){
                selectedPosition = -1;
            }
        }

		viewHolder.bgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Taps on a row in delete mode do nothing. Otherwise a tap first closes another
                // row's overlay without being forwarded; only when no other row is selected does
                // it reach itemListener.
                if (!alarmList.get(position).isIsPrepareTodelete()) {
                    if (selectedPosition != -1 && selectedPosition != position) {
                        alarmList.get(selectedPosition).setIsPrepareTodelete(false);
                        notifyItemChanged(selectedPosition);
                        selectedPosition = -1;
                    } else {
                        if (itemListener != null) {
                            itemListener.onItemClick(view, position);
                        }
                    }
                }
			}
		});

		viewHolder.bgLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
                // Unlike a tap, a long press still reaches itemListener after closing another
                // row's overlay, and it is always consumed.
                if (!alarmList.get(position).isIsPrepareTodelete()) {
                    if (selectedPosition != -1 && selectedPosition != position) {
                        alarmList.get(selectedPosition).setIsPrepareTodelete(false);
						notifyItemChanged(selectedPosition);
						selectedPosition = -1;
                    }
                    if (itemListener != null) {
                        itemListener.onItemLongClick(view, position);
                    }
                }
				return true;
			}
		});
        // Both layouts share one params object, so the overlay lines up with the row background;
        // the first row gets the larger change_102px top margin instead of change_42px.
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (position == 0) {
            layoutParams.setMargins(context.getResources().getDimensionPixelOffset(R.dimen
                            .change_15px), context.getResources().getDimensionPixelOffset(R.dimen.change_102px), 0, 0);

		} else {
			layoutParams.setMargins(context.getResources().getDimensionPixelOffset(R.dimen
                            .change_15px), context.getResources().getDimensionPixelOffset(R.dimen.change_42px), 0, 0);
		}
		viewHolder.bgLayout.setLayoutParams(layoutParams);
		viewHolder.deleteLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Handles clicks on the whole item view; these only close another row's open overlay and never
	 * reach itemListener.
	 */
	class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		private TextView timeView;
        private TextView amPmView;
		private TextView musicNameView;
		private TextView repeatView;
		private CheckBox checkBox;
		private View bgLayout;
		private AlarmItemView itemBg;
		private TextView noteView;
		private ImageView lineView;
		private ImageView delayIcon;
        private FrameLayout deleteLayout;
        private ImageView deleteIcon;

		public AlarmViewHolder(View itemView) {
			super(itemView);
			timeView = (TextView) itemView
					.findViewById(R.id.tvTime);
            amPmView = (TextView) itemView
                    .findViewById(R.id.tv_am_or_pm);
			musicNameView = (TextView) itemView
					.findViewById(R.id.tv_music_name);
			repeatView = (TextView) itemView
					.findViewById(R.id.tv_repeat_day);
			checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
			bgLayout = itemView.findViewById(R.id.bg_layout);
            deleteLayout = (FrameLayout) itemView.findViewById(R.id.layout_delete);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
			lineView = (ImageView)itemView.findViewById(R.id.item_line);
			itemBg = (AlarmItemView) itemView.findViewById(R.id.layout_item_bg);
			noteView = (TextView) itemView.findViewById(R.id.tvNote);
			delayIcon = (ImageView)itemView.findViewById(R.id.iv_delay);
			
			itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
		}

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the index as currently laid out, not the position captured
            // in bindAlarm.
            int position = ((AlarmViewHolder)view.getTag()).getLayoutPosition();
            if (!alarmList.get(position).isIsPrepareTodelete()) {
                if (selectedPosition != -1 && selectedPosition != position) {
                    alarmList.get(selectedPosition).setIsPrepareTodelete(false);
                    notifyItemChanged(selectedPosition);
                    selectedPosition = -1;
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = ((AlarmViewHolder)view.getTag()).getLayoutPosition();
            if (!alarmList.get(position).isIsPrepareTodelete()) {
                if (selectedPosition != -1 && selectedPosition != position) {
                    alarmList.get(selectedPosition).setIsPrepareTodelete(false);
                    notifyItemChanged(selectedPosition);
                    selectedPosition = -1;
                }
            }
            return true;
        }
    }

	/**
	 * Rows that are on use the style_b colour for time, AM/PM, repeat and note text and style_c
	 * for the song name; rows that are off use the close colours.
	 */
	private void setViewColors(AlarmViewHolder viewHolder, boolean stateOn){
		if (stateOn){
			viewHolder.repeatView.setTextColor(context.getResources().getColor(R.color.music_title_color_style_b));
			viewHolder.noteView.setTextColor(context.getResources().getColor(R.color.music_title_color_style_b));
			viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.music_title_color_style_b));
            viewHolder.amPmView.setTextColor(context.getResources().getColor(R.color.music_title_color_style_b));
			viewHolder.musicNameView.setTextColor(context.getResources().getColor(R.color.music_title_color_style_c));
		}else {
			viewHolder.repeatView.setTextColor(context.getResources().getColor(R.color.alarm_close_tv_color));
			viewHolder.noteView.setTextColor(context.getResources().getColor(R.color.alarm_close_tv_color));
			viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.alarm_close_tv_color));
            viewHolder.amPmView.setTextColor(context.getResources().getColor(R.color.alarm_close_tv_color));
			viewHolder.musicNameView.setTextColor(context.getResources().getColor(R.color.alarm_close_tv_day_color));
		}
	}


	/**
	 * Returns an empty string for no days and the everyday string for all seven. Otherwise it
	 * returns the day names sorted from 0 (Sunday) to 6 (Saturday) and joined by commas, so {3, 1}
	 * gives the mon string, a comma, then the wed string.
	 */
	private String formatRepeatDays(Set<Integer> list) {
		String format;
		if (list.isEmpty()) {
			format = "";
		} else if (list.size() == 7) {
			format = context.getString(R.string.music_alarm_everyday);
		} else {
			// Copied into a list because the set has no order that can be sorted.
			LinkedList<Integer> repeatList = new LinkedList<>();
			for (Integer item : list) {
				repeatList.add(item);
			}
			Collections.sort(repeatList, new Comparator<Integer>() {
				@Override
				public int compare(Integer lhs, Integer rhs) {
					return lhs - rhs;
				}
			});

			StringBuilder out = new StringBuilder();
			for (Integer day : repeatList) {
				int resId = 0;
				switch (day) {
				case 0:
					resId = R.string.music_alarm_sun;
					break;
				case 1:
					resId = R.string.music_alarm_mon;
					break;
				case 2:
					resId = R.string.music_alarm_tue;
					break;
				case 3:
					resId = R.string.music_alarm_wed;
					break;
				case 4:
					resId = R.string.music_alarm_thu;
					break;
				case 5:
					resId = R.string.music_alarm_fri;
					break;
				case 6:
					resId = R.string.music_alarm_sat;
					break;
				}
				out.append(context.getString(resId) + ",");
			}
            // Drops the comma added after the last day; the set is non-empty here, so there is
            // always one to drop.
            out.deleteCharAt(out.length()-1);
			format = out.toString();
		}
		return format;
	}

	public interface ItemActionListener {
		void onItemClick(View v, int position);
		void onItemLongClick(View v, int position);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		final AlarmViewHolder viewHolder = (AlarmViewHolder) buttonView.getTag();
		// Only user presses act; setChecked calls made while binding leave isPressed false and
		// pass through.
		if (buttonView.isPressed()){
			if (isChecked){
				// Turning on switches to the open background at once; turning off sets no
				// background here, and bindAlarm sets the closed one on the next bind.
				viewHolder.bgLayout.setBackgroundResource(R.drawable.bg_item_alarm_open);
			}
			animateSwitch(viewHolder, isChecked);
			// The switch stays unclickable for one second, the length of the two 500 ms fades, so
			// repeat taps cannot start overlapping animations before the state is saved.
			buttonView.setClickable(false);
			buttonView.postDelayed(new Runnable() {
				@Override
				public void run() {
					buttonView.setClickable(true);
					// Reads the index from the checkbox id set in bindAlarm, then stores state 1
					// for a one-off alarm or 2 for a repeating one before replaceAlarm saves it.
					int positon = buttonView.getId();
					AlarmInfo info = alarmList.get(positon);
					if (isChecked){
						info.setState(info.getRepeatList().isEmpty() ? 1 : 2);
					}else{
						info.setState(0);
					}
					AlarmController.getInstance().replaceAlarm(info);
				}
			}, 1000);
		}
	}

	/**
	 * Fades the time, AM/PM, song and repeat text out over 500 ms, swaps the colours when that
	 * ends, then fades them back in over 500 ms; the note colour changes with no fade.
	 */
	private void animateSwitch(final AlarmViewHolder viewHolder, final boolean stateOn){
		ObjectAnimator timeAlpha1 = ObjectAnimator.ofFloat(viewHolder.timeView, View.ALPHA, 1f, 0f);
        ObjectAnimator amPmAlpha = ObjectAnimator.ofFloat(viewHolder.amPmView, View.ALPHA, 1f, 0f);
		ObjectAnimator musicNameAlpha1 = ObjectAnimator.ofFloat(viewHolder.musicNameView, View.ALPHA, 1f, 0f);
		ObjectAnimator repeatAlpha1 = ObjectAnimator.ofFloat(viewHolder.repeatView, View.ALPHA, 1f, 0f);
		AnimatorSet set1 = new AnimatorSet();
		set1.playTogether(timeAlpha1, amPmAlpha, musicNameAlpha1,repeatAlpha1);
		set1.setDuration(500);
		set1.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setViewColors(viewHolder, stateOn);
				ObjectAnimator timeAlpha = ObjectAnimator.ofFloat(viewHolder.timeView, View.ALPHA, 0f, 1f);
                ObjectAnimator amPmAlpha = ObjectAnimator.ofFloat(viewHolder.amPmView, View.ALPHA, 0f, 1f);
				ObjectAnimator musicNameAlpha = ObjectAnimator.ofFloat(viewHolder.musicNameView, View.ALPHA, 0f, 1f);
				ObjectAnimator repeatAlpha = ObjectAnimator.ofFloat(viewHolder.repeatView, View.ALPHA, 0f, 1f);
				AnimatorSet set = new AnimatorSet();
				set.playTogether(timeAlpha, amPmAlpha, musicNameAlpha,repeatAlpha);
				set.setDuration(500);
				set.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		set1.start();

		
	}
}
