/*
 * Feeds an ExpandableListView with rating groups and their items, each shown as "score/max".
 * Groups and items are read straight from the shared parents list, so edits made by the plus and
 * minus buttons change the caller's own objects. A click changes an item and its group by one
 * point. It then calls notifyDataSetChanged, which redraws the list and recomputes the summed
 * maximum, and only then reports the new total score and that maximum to the listener. With
 * isChildClickable false the list is read-only: the buttons are hidden and items cannot be
 * selected.
 */
package com.hikvision.ivms8720.visit.offline.storesrating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.RatingChild;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.RatingParent;

import java.util.List;
import java.util.Locale;

public class RatingExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater = null;

    private List<RatingParent> parents = null;

    /**
     * Defaults to true but is always overwritten by the constructor; false hides the plus and
     * minus buttons and makes isChildSelectable return false.
     */
    private boolean isChildClickable = true;

    private OnScoreChangeListener scoreChangeListener;

    /**
     * Cached sum of every group's maximum score; it holds 0 until notifyDataSetChanged has run,
     * and the click handlers read it only after calling that method.
     */
    private int totalScoreWidth = 0;

    /**
     * Called after every plus or minus click with the clicked positions, the new sum of group
     * scores and the summed maximum; the positions are the ones captured when the row was bound.
     */
    interface OnScoreChangeListener {
        void onScoreChange(int groupPosition, int childPosition, int totalScore, int scoreWidth);
    }

    public RatingExpandableListAdapter(Context context, List<RatingParent> parents, boolean isChildClickable, OnScoreChangeListener scoreChangeListener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.parents = parents;
        this.isChildClickable = isChildClickable;
        this.scoreChangeListener = scoreChangeListener;

    }

    /**
     * Recomputes the cached maximum after the base class notifies observers, so any change to
     * group maxima needs this call to keep totalScoreWidth current.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        totalScoreWidth = calculateTotalScoreWidth();
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return parents.get(groupPosition).getChilds().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parents.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, for example group 2, item 3 gives 203; ids stay
        // distinct only while a group has fewer than 100 items.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come purely from positions, so they stay the same across notifyDataSetChanged as
        // long as groups and items are not reordered.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ParentHolder holder;
        // Inflates a row and caches its two text views in a holder only for a fresh row; recycled
        // rows reuse the holder stored as the tag.
        if (convertView == null) {
            holder = new ParentHolder();
            convertView = inflater.inflate(R.layout.rating_item_parent, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.rating_item_parent_name);
            holder.score = (TextView) convertView.findViewById(R.id.rating_item_parent_score);
            convertView.setTag(holder);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }
        String name = parents.get(groupPosition).getName();
        int score = parents.get(groupPosition).getScore();
        int scoreWidth = parents.get(groupPosition).getScoreWidth();
        holder.name.setText(name);
        // Shows score over maximum, e.g. a group scored 7 of 10 reads "7/10"; the fixed locale
        // keeps %d from following the device's locale.
        holder.score.setText(String.format(Locale.CHINA, "%d/%d", score, scoreWidth));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.rating_item_child, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.rating_item_child_name);
            holder.minus = convertView.findViewById(R.id.rating_item_child_minus);
            holder.score = (TextView) convertView.findViewById(R.id.rating_item_child_score);
            holder.plus = convertView.findViewById(R.id.rating_item_child_plus);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Captured as final so the click handlers change this exact item; score is captured too,
        // so each click steps from the value shown at bind time, and notifyDataSetChanged then
        // rebinds the row with the new value.
        final RatingChild child = parents.get(groupPosition).getChilds().get(childPosition);
        String name = child.getName();
        final int score = child.getScore();
        final int scoreWidth = child.getScoreWidth();
        holder.name.setText(name);
        holder.score.setText(String.format(Locale.CHINA, "%d/%d", score, scoreWidth));
        // Recycled rows keep listeners from an earlier bind; each clickable bind replaces them
        // with ones tied to the current positions.
        if (!isChildClickable) {
            holder.minus.setVisibility(View.GONE);
            holder.plus.setVisibility(View.GONE);
        } else {
            // Disables minus at 0 and plus at the maximum, so clicks keep the score within
            // 0..scoreWidth; e.g. with maximum 5, a score of 5 leaves only minus enabled.
            updateButtonEnable(score, scoreWidth, holder.minus, holder.plus);
            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    child.setScore(score - 1);
                    // The group moves by the same point as the item, so both shown scores change
                    // together without recounting the group's items.
                    parents.get(groupPosition).setScore(parents.get(groupPosition).getScore() - 1);
                    // Must come before totalScoreWidth is read below, since this is where that
                    // cached sum is refreshed.
                    notifyDataSetChanged();
                    if (scoreChangeListener != null) {
                        int totalScore = calculateTotalScore();
                        scoreChangeListener.onScoreChange(groupPosition, childPosition, totalScore, totalScoreWidth);
                    }
                }
            });
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    child.setScore(score + 1);
                    parents.get(groupPosition).setScore(parents.get(groupPosition).getScore() + 1);
                    notifyDataSetChanged();
                    if (scoreChangeListener != null) {
                        int totalScore = calculateTotalScore();
                        scoreChangeListener.onScoreChange(groupPosition, childPosition, totalScore, totalScoreWidth);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return isChildClickable;
    }

    /**
     * Sums group scores only, not item scores; null or empty parents gives 0.
     */
    public int calculateTotalScore() {
        int totalScore = 0;
        if (parents != null && !parents.isEmpty()) {
            for (RatingParent item : parents) {
                totalScore += item.getScore();
            }
        }
        return totalScore;
    }

    /**
     * Same loop over group maxima; groups with maxima 10 and 20 give 30.
     */
    public int calculateTotalScoreWidth() {
        int totalScoreWidth = 0;
        if (parents != null && !parents.isEmpty()) {
            for (RatingParent item : parents) {
                totalScoreWidth += item.getScoreWidth();
            }
        }
        return totalScoreWidth;
    }

    class ParentHolder {
        TextView name;

        TextView score;

    }

    class ChildHolder {
        TextView name;

        View minus;

        TextView score;

        View plus;

    }

    // Minus is enabled above zero, plus while below the maximum score.
    private void updateButtonEnable(int score, int scoreWidth, View minus, View plus) {
        if (score > 0) {
            minus.setEnabled(true);
        } else {
            minus.setEnabled(false);
        }
        if (score < scoreWidth) {
            plus.setEnabled(true);
        } else {
            plus.setEnabled(false);
        }
    }

}
