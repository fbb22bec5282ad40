/*
 * Builds the input panel for an assessment suggestion: a text box with a character counter, a
 * keyboard/common-phrases radio switch, a list of common phrases loaded from the server through
 * RatingBiz, and an undo button. Tapping a phrase inserts it at the cursor and pushes the inserted
 * span and its offset onto buffList/buffPosList. Undo pops that stack, and the TextWatcher empties
 * it after any manual edit. clearFlag, shared by the watcher, the list click and undo, tells the
 * watcher which edits are programmatic. The host activity must implement
 * OnSuggestionChangeListener, which receives each accepted text and requests for wide mode. A
 * blank spacePad view is sized to the keyboard height so the panel stays above the soft keyboard.
 */
package com.hikvision.ivms8720.visit.offline.storesrating;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.StringChecker;
import com.framework.utils.ToastUtil;
import com.framework.utils.PointMath;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.JsonAssessmentList;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class AssessmentSentenceFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = AssessmentSentenceFragment.class.getSimpleName();
    private CustomAdapter mAdapter;
    private RatingBiz mBiz = RatingBiz.getInstance();
    private List<String> assessmentList = new ArrayList<>();
    /**
     * Undo stack of phrase spans inserted from the common list, newest last, paired index by index
     * with buffPosList.
     */
    private List<String> buffList = new ArrayList<>();
    /**
     * Start offsets of the spans in buffList, kept in the same order.
     */
    private List<Integer> buffPosList = new ArrayList<>();
    /**
     * Starts from the stored keyboard height. Values of 400 or less are treated as not yet
     * measured, and a later onGetIMEHeight call replaces them.
     */
    private int keyboardHeight = Config.getIns().getKeyboardHeight();
    private Mode mode = Mode.Narrow;
    /**
     * Cleared just before a programmatic edit (phrase insert or undo) so the watcher keeps the
     * undo stack. The watcher sets it back to true after each accepted change.
     */
    private boolean clearFlag = true;
    private OnSuggestionChangeListener mListener;

    class ViewHolder {
        EditText suggEdit;
        TextView suggCount;
        RadioGroup rgConsole;
        RadioButton rbKeyboard;
        RadioButton rbCommon;
        RelativeLayout suggConsole;

        ListView list;
        TextView empty;
        View spacePad;
        ImageButton undoBtn;
    }

    enum Mode {
        Wide, Narrow
    }

    private ViewHolder mViewHolder;
    /**
     * Shown as the denominator of the counter text, for example "12/100".
     */
    private final int SUGGESTION_COUNT_MAX = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_assessment_sentence, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.suggEdit = (EditText) view.findViewById(R.id.sugg_edit);
        mViewHolder.suggCount = (TextView) view.findViewById(R.id.sugg_count);
        mViewHolder.rgConsole = (RadioGroup) view.findViewById(R.id.rg_console);
        mViewHolder.rbKeyboard = (RadioButton) view.findViewById(R.id.rb_keyboard);
        mViewHolder.rbCommon = (RadioButton) view.findViewById(R.id.rb_common);
        mViewHolder.suggConsole = (RelativeLayout) view.findViewById(R.id.sugg_console);

        mViewHolder.list = (ListView) view.findViewById(R.id.common_list);
        mViewHolder.empty = (TextView) view.findViewById(R.id.common_empty);
        mViewHolder.spacePad = view.findViewById(R.id.space_pad);
        mViewHolder.undoBtn = (ImageButton) view.findViewById(R.id.btn_undo);

        mViewHolder.suggEdit.setOnClickListener(this);
        mViewHolder.suggEdit.addTextChangedListener(new TextWatcher() {
            // Records the range of the latest change so afterTextChanged can remove only the
            // characters just inserted.
            int start = 0, count = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Text containing a character that StringChecker rejects has its newly inserted
                // run deleted. That deletion fires this watcher again with the reduced text, which
                // then takes the else branch.
                if (content.length() > 0 && !StringChecker.isAlnumOrChinesePunct(content)) {
                    s.delete(start, start + count);
                } else {
                    mViewHolder.suggCount.setText(String.format(Locale.CHINA, "%d/%d", content.length(),
                            SUGGESTION_COUNT_MAX));
                    if (mListener != null) {
                        mListener.onSuggestionChange(content);
                    }

                    // Typing by hand invalidates the undo stack, because its spans are located
                    // by their start offsets in the text.
                    if (clearFlag) {
                        buffList.clear();
                        buffPosList.clear();
                        mViewHolder.undoBtn.setVisibility(View.GONE);
                    }
                    clearFlag = true;
                }
            }
        });
        mViewHolder.suggCount.setText(String.format(Locale.CHINA, "%d/%d", 0, SUGGESTION_COUNT_MAX));
        mViewHolder.rbKeyboard.setOnClickListener(this);
        mViewHolder.rbCommon.setOnClickListener(this);

        mAdapter = new CustomAdapter(getActivity(), assessmentList);
        mViewHolder.list.setAdapter(mAdapter);
        mViewHolder.list.setEmptyView(mViewHolder.empty);
        mViewHolder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Three insertion cases: at offset 0 the phrase goes in bare; inside the text it
                // is wrapped in full-width commas on both sides; at the end it is appended with a
                // leading comma. For example, with length 5 and cursor 2, "，A，" goes in at 2 and
                // the new length is 8. A cursor outside 0..length, such as -1, inserts nothing.
                String text = (String) mAdapter.getItem(position);
                int length = mViewHolder.suggEdit.length();
                int cursorPostion = mViewHolder.suggEdit.getSelectionStart();
                clearFlag = false;

                if (cursorPostion == 0) {
                    mViewHolder.suggEdit.getText().insert(cursorPostion, text);
                } else if (cursorPostion > 0 && cursorPostion < length) {
                    mViewHolder.suggEdit.getText().insert(cursorPostion, "，" + text + "，");
                } else if (cursorPostion == length) {
                    mViewHolder.suggEdit.append("，" + text);
                }

                // Comparing lengths before and after catches both the no-op cursor case and an
                // insertion the watcher rejected. In either case nothing is pushed. Otherwise the
                // span from cursorPostion of length (length2 - length) is exactly what was
                // inserted, 3 characters in the example above.
                int length2 = mViewHolder.suggEdit.length();
                // The inserted span, starting at the cursor, is pushed for undo together with its
                // start offset.
                if (length < length2) {
                    buffPosList.add(cursorPostion);
                    buffList.add(mViewHolder.suggEdit.getEditableText().subSequence(cursorPostion, cursorPostion + length2 - length).toString());
                    mViewHolder.undoBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mViewHolder.undoBtn.setOnClickListener(this);

        loadAssessmentCommonsTask();
    }

    public void onGetIMEHeight(int height) {
        // Accepts only the first height above 400, and only while the stored value is still 400 or
        // less. Once a real height is stored and persisted through Config, later reports are
        // ignored.
        if (height > 400 && keyboardHeight <= 400) {
            keyboardHeight = height;
            Config.getIns().setKeyboardHeight(keyboardHeight);
        }
    }

    public void requestFocus() {
        mViewHolder.suggEdit.requestFocus();
        // With no measured height yet, the pad is sized 500 ms later. The runnable reads
        // keyboardHeight when it runs, so a height that onGetIMEHeight reports in the meantime is
        // used.
        if (keyboardHeight <= 400) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = mViewHolder.spacePad.getLayoutParams();
                    params.height = keyboardHeight;
                    mViewHolder.spacePad.setLayoutParams(params);
                }
            }, 500);
        } else {
            ViewGroup.LayoutParams params = mViewHolder.spacePad.getLayoutParams();
            params.height = keyboardHeight;
            mViewHolder.spacePad.setLayoutParams(params);
        }

        // Keyboard mode toggles the soft input, which shows it if hidden. Common-phrases mode
        // hides it and leaves the pad in place for the phrase list.
        if (mViewHolder.rbKeyboard.isChecked()) {
            InputMethodManager m = (InputMethodManager) mViewHolder.suggEdit.getContext().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            PointMath.hideKeyboard(getActivity());
        }
    }

    /**
     * 隐藏{@link AssessmentSentenceFragment}输入框。
     */
    public void hideInputFrame() {
        // Collapses the pad to zero and hides the keyboard. The radio selection is left unchanged.
        ViewGroup.LayoutParams params = mViewHolder.spacePad.getLayoutParams();
        params.height = 0;
        mViewHolder.spacePad.setLayoutParams(params);
        PointMath.hideKeyboard(getActivity());
    }

    public void hideInputFramWithoutIME() {
        // Same collapse as hideInputFrame, but the keyboard is not touched. It unchecks the
        // common-phrases button, so isCommonChecked then reports false.
        ViewGroup.LayoutParams params = mViewHolder.spacePad.getLayoutParams();
        params.height = 0;
        mViewHolder.spacePad.setLayoutParams(params);
        mViewHolder.rbCommon.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.sugg_edit:
                clickEditAction();
                break;
            case R.id.rb_keyboard:
                clickKeyboardAction();
                break;
            case R.id.rb_common:
                clickCommonAction();
                break;
            case R.id.btn_undo:
                clickUndoAction();
                break;
        }
    }

    private void clickUndoAction() {
        // Does nothing when the stack is empty. clearFlag is lowered first so the deletion below
        // does not make the watcher clear the remaining entries.
        if (!buffList.isEmpty()) {
            clearFlag = false;
            // Removes the newest stored span at its recorded start offset. This matches the
            // insertion only if nothing was typed after it, which the watcher ensures by
            // clearing buffList on any manual edit.
            int length = buffList.get(buffList.size() - 1).length();
            buffList.remove(buffList.size() - 1);
            int start = buffPosList.remove(buffPosList.size() - 1);

            final int contentLength = mViewHolder.suggEdit.getText().length();
            mViewHolder.suggEdit.getText().delete(start, start + length);

            // The button is hidden only when the last entry has been popped. While entries remain
            // it stays visible for further undos.
            if (buffList.isEmpty()) {
                mViewHolder.undoBtn.setVisibility(View.GONE);
            }
        }
    }

    private void clickEditAction() {
        final ViewGroup.LayoutParams params = mViewHolder.spacePad.getLayoutParams();
        // A pad already taller than zero is kept as is. Otherwise it gets the keyboard height,
        // deferred by 500 ms when no real height is known yet, the same way requestFocus does it.
        if (params.height > 0) {
            // don't need do anything
        } else {
            if (keyboardHeight <= 400) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("devtester", "mViewHolder.spacepad.setLayoutParams设置高度， keyboardHeight:" +
                                keyboardHeight);

                        params.height = keyboardHeight;
                        mViewHolder.spacePad.setLayoutParams(params);
                    }
                }, 500);
            } else {
                params.height = keyboardHeight;
                mViewHolder.spacePad.setLayoutParams(params);
            }
        }

        // Tapping the text box always switches the console to keyboard mode before wide mode is
        // requested.
        if (!mViewHolder.rbKeyboard.isChecked()) {
            mViewHolder.rbKeyboard.setChecked(true);
        }
        if (mListener != null) {
            mListener.onRequestWideMode();
        }
    }

    private void clickCommonAction() {
        // edit widget get focus
        mViewHolder.suggEdit.requestFocus();
        // expand the pad to the keyboard height
        final ViewGroup.LayoutParams params = mViewHolder.spacePad.getLayoutParams();
        // Pad heights up to 420, including the collapsed 0, are reset to keyboardHeight. Taller
        // pads keep their size, so the phrase list gets the keyboard's space after the keyboard is
        // hidden.
        if (params.height <= 420) {
            //重新设置spacePad视图的高度
            params.height = keyboardHeight;
            mViewHolder.spacePad.setLayoutParams(params);
        } else {
            // don't need do anything
        }
        // hide the keyboard
        PointMath.hideKeyboard(getActivity());
        // request wide mode
        if (mListener != null) {
            mListener.onRequestWideMode();
        }
    }

    private void clickKeyboardAction() {
        // edit widget get focus
        requestFocus();
        // request wide mode
        if (mListener != null) {
            mListener.onRequestWideMode();
        }
    }

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads apply the same check. Attaching to a host that does not
        // implement OnSuggestionChangeListener fails at once with a RuntimeException instead of
        // failing later on a callback.
        if (activity instanceof OnSuggestionChangeListener) {
            mListener = (OnSuggestionChangeListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnSuggestionChangeListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSuggestionChangeListener) {
            mListener = (OnSuggestionChangeListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSuggestionChangeListener");
        }
    }

    /**
     * When the fragment is no longer attached to its activity.  This is called after {@link #onDestroy()}.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach (text changes, clicks) skip the listener
        // through their null checks.
        mListener = null;
    }

    /**
     * 外部接口供调用
     *
     * @return {@link RadioButton#isChecked()}
     */
    public boolean isCommonChecked() {
        // Reads the view directly, so it is valid only after onCreateView has run initView.
        return mViewHolder.rbCommon.isChecked();
    }

    private void loadAssessmentCommonsTask() {
        // The local assessmentList shadows the field of the same name, which is why the field is
        // reached through AssessmentSentenceFragment.this.
        TextHttpResponseHandler tH = new NetCallBackJson(getActivity(), true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                try {
                    Gson gson = new Gson();
                    JsonAssessmentList assessmentList = gson.fromJson(responseString, JsonAssessmentList.class);
                    // A status of 206 leaves the list and its visibility unchanged. For any other
                    // status the phrase descriptions replace the field's contents.
                    if (assessmentList.getStatus() != 206) {
                        List<JsonAssessmentList.ParamsBean.AssessmentBean> assessmentBeanList = assessmentList
                                .getParams()
                                .getAssessment();
                        AssessmentSentenceFragment.this.assessmentList.clear();
                        for (JsonAssessmentList.ParamsBean.AssessmentBean assessmentBean : assessmentBeanList) {
                            AssessmentSentenceFragment.this.assessmentList.add(assessmentBean.getDescription());
                        }
                        // An empty phrase list shows the empty view and a toast. The adapter is
                        // not updated in that branch.
                        if (AssessmentSentenceFragment.this.assessmentList.isEmpty()) {
                            mViewHolder.list.setVisibility(View.GONE);
                            mViewHolder.empty.setVisibility(View.VISIBLE);
                            ToastUtil.showShortToast(getActivity(), R.string.toast_unconfig_assessment_common);
                        } else {
                            // The adapter holds its own copy of the data, filled from the empty
                            // field in initView, so new phrases appear only through updateData.
                            mAdapter.updateData(AssessmentSentenceFragment.this.assessmentList);
                            mViewHolder.list.setVisibility(View.VISIBLE);
                            mViewHolder.empty.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast(getActivity(), R.string.toast_unconfig_assessment_common);
                }
            }
        };
        // RatingBiz returns without sending when the session ID is blank, and then this handler is
        // never called.
        mBiz.getAssessment(tH);
    }

    /**
     * Adapter for the phrase list. It copies the given list into data, so later changes to the
     * source list appear only through updateData.
     */
    class CustomAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Private copy of the phrases, filled by the constructor and replaced wholesale by
         * updateData.
         */
        private List<String> data = new ArrayList<String>();

        public CustomAdapter(Context mContext, List<String> list) {
            data.addAll(list);
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID.
            return position;
        }

        public void updateData(List<String> list) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // A recycled row is reused only when it is a TextView, and its text is reset to the
            // phrase at this position.
            if (convertView == null) {
                textView = (TextView) inflater.inflate(R.layout.list_assessment_item, parent, false);
            } else if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            }
            if (textView != null) {
                textView.setText(data.get(position));
            }
            return textView;
        }
    }

    /**
     * Implemented by the host activity. It gets the full text after every accepted edit, and a
     * wide-mode request whenever the text box or either console button is tapped.
     */
    public interface OnSuggestionChangeListener {
        void onSuggestionChange(String content);

        void onRequestWideMode();
    }
}
