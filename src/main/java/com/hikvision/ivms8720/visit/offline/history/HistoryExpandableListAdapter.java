/*
 * Supplies a two-level expandable list of rating entries: each group row is a RatingParent and the
 * rows under it are that parent's RatingChild items. Both kinds of row show a name and a
 * "score/scoreWidth" text. The adapter works directly on the list passed in, so changes the caller
 * makes to that list or its items appear after the next refresh. Calling notifyDataSetChanged
 * first overwrites every parent that has children with the sums of its children's scores and
 * widths. The two total methods then add up those parent values.
 */
package com.hikvision.ivms8720.visit.offline.history;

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

public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater  inflater = null;

    /**
     * Held by reference, not copied. getGroupCount calls size on it directly, so it must be
     * non-null before the list is shown.
     */
    private List<RatingParent> parents = null;

    public HistoryExpandableListAdapter(Context context, List<RatingParent> parents) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.parents = parents;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<RatingChild> childs = parents.get(groupPosition).getChilds();
        // A parent with no child list counts as having zero children instead of failing.
        return childs == null ? 0 : childs.size();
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
        // Packs both positions into one id; for example, group 2, child 5 gives 205.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come only from positions, so an id stays the same while the list order is unchanged.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder parentHolder;
        if (convertView == null) {
            parentHolder = new ParentHolder();
            convertView = inflater.inflate(R.layout.history_rating_item_parent, parent, false);
            parentHolder.name = (TextView) convertView.findViewById(R.id.rating_item_parent_name);
            parentHolder.score = (TextView) convertView.findViewById(R.id.rating_item_parent_score);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(parentHolder);
        } else {
            parentHolder = (ParentHolder) convertView.getTag();
        }
        String name = parents.get(groupPosition).getName();
        int score = parents.get(groupPosition).getScore();
        int scoreWidth = parents.get(groupPosition).getScoreWidth();
        parentHolder.name.setText(name);
        // Shows earned score over maximum, for example "7/10". The fixed locale gives the same
        // number formatting whatever the device locale is.
        parentHolder.score.setText(String.format(Locale.CHINA, "%d/%d", score, scoreWidth));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.history_rating_item_child, parent, false);
            childHolder.name = (TextView) convertView.findViewById(R.id.rating_item_child_name);
            childHolder.score = (TextView) convertView.findViewById(R.id.rating_item_child_score);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        RatingChild child = parents.get(groupPosition).getChilds().get(childPosition);
        String name = child.getName();
        int score = child.getScore();
        int scoreWidth = child.getScoreWidth();
        childHolder.name.setText(name);
        childHolder.score.setText(String.format(Locale.CHINA, "%d/%d", score, scoreWidth));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public int calculateTotalScore() {

        int totalScore = 0;

        // A null or empty list gives 0. The sum uses the parent scores as they are now, so call
        // notifyDataSetChanged first if child scores changed.
        if (parents != null && !parents.isEmpty()) {
            for (RatingParent parent : parents) {
                totalScore += parent.getScore();
            }
        }

        return totalScore;
    }

    public int calculateTotalScoreWidth() {

        int totalScoreWidth = 0;

        if (parents != null && !parents.isEmpty()) {
            for (RatingParent parent : parents) {
                totalScoreWidth += parent.getScoreWidth();
            }
        }

        return totalScoreWidth;
    }

    @Override
    public void notifyDataSetChanged() {

        // Parents whose child list is null keep their own score and width. All other parents are
        // overwritten, so an empty child list resets them to 0/0. Example: children 3/5 and 4/5
        // make the parent 7/10.
        for (RatingParent parent : parents) {
            List<RatingChild> childs = parent.getChilds();
            if (childs != null) {
                int parentScore = 0;
                int parentScoreWidth = 0;
                for (RatingChild child : childs) {
                    parentScore += child.getScore();
                    parentScoreWidth += child.getScoreWidth();
                }
                parent.setScore(parentScore);
                parent.setScoreWidth(parentScoreWidth);
            }
        }

        // The totals are updated before the base call so that the redrawn group rows show the new
        // sums.
        super.notifyDataSetChanged();
    }

    /**
     * View holders that cache the two text views of a group row and of a child row.
     */
    class ParentHolder {
        TextView name;
        TextView score;
    }

    class ChildHolder {
        TextView name;
        TextView score;
    }

}
