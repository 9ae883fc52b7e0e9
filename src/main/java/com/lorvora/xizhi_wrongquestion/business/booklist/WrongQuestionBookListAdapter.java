/*
 * Shows a book, chapter and section tree as one flat RecyclerView list whose rows are inserted or
 * removed as nodes expand and collapse. setData takes the top-level rows, maps from a book id to
 * its chapters and from a chapter id to its sections, and a map from node id to error counts. Row
 * holders call back into onItemSelected and onIconClick. Selection restyles the old and new node,
 * keeps the selected node in a map and reports the book, chapter and section ids to the
 * OnIDSelectedListener. Expanding splices the child list in right after the parent row, and
 * collapsing removes it again.
 */
package com.lorvora.xizhi_wrongquestion.business.booklist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.xizhi_wrongquestion.R;
import com.lorvora.xizhi_wrongquestion.common.dto.data.WQBookNodeData;
import com.lorvora.xizhi_wrongquestion.common.dto.data.WQStatisticNodeData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 错题本adapter相关
 */
public class WrongQuestionBookListAdapter extends RecyclerView.Adapter implements IWrongQuestionBookListListener {

    //选中的节点
    private HashMap<String, WQBookNodeData> bookNodeDataHashMap;
    /**
     * Rows currently on screen, in display order. addItems and deleteItems count on each parent's
     * children sitting directly after it.
     */
    private ArrayList<WQBookNodeData> bookNodeDataArrayList;
    /**
     * Book id to its chapter rows, and chapter id to its section rows. The same node objects move
     * in and out of the display list, so icon state set on them is kept while they are hidden.
     */
    private HashMap<String, ArrayList<WQBookNodeData>> idBookChaptersHashMap;
    private HashMap<String, ArrayList<WQBookNodeData>> idChapterSectionsHashMap;
    /**
     * Node id to its counts, used only for the number shown on each row; a missing entry shows 0.
     */
    private HashMap<String, WQStatisticNodeData> statisticNodeDataHashMap;
    private OnIDSelectedListener onIDSelectedListener;

    /**
     * When true the row number is the total error count, otherwise the errors not yet revised.
     */
    private boolean isCheck;

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Replaces the rows and forgets the current selection, so the next tap on any row counts as a
     * new selection. The display list is a copy of the given list, while the three maps are kept
     * by reference. Nothing here notifies the RecyclerView.
     */
    public void setData(
            ArrayList<WQBookNodeData> bookNodeDataList,
            HashMap<String, ArrayList<WQBookNodeData>> idBookChaptersHashMap,
            HashMap<String, ArrayList<WQBookNodeData>> idChapterSectionsHashMap,
            HashMap<String, WQStatisticNodeData> statisticNodeDataHashMap) {
        this.bookNodeDataArrayList = new ArrayList<>();
        this.bookNodeDataHashMap = new HashMap<>();
        this.bookNodeDataArrayList.clear();
        this.bookNodeDataHashMap.clear();
        this.currentId = null;
        this.currentPosition = -1;
        this.idBookChaptersHashMap = idBookChaptersHashMap;
        this.idChapterSectionsHashMap = idChapterSectionsHashMap;
        this.statisticNodeDataHashMap = statisticNodeDataHashMap;
        this.bookNodeDataArrayList.addAll(bookNodeDataList);
    }

    private LayoutInflater layoutInflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for every later
        // row.
        if (null == layoutInflater) {
            layoutInflater = LayoutInflater.from(
                    parent.getContext());
        }
        // View types come from getItemViewType; any other value, including -1 for an unknown type,
        // gets the book layout.
        switch (viewType) {
            case 0:
                return new WrongQuestionViewHolderOne(
                        layoutInflater.inflate(
                                R.layout.xizhi_wrongquestion_booklist_item_1,
                                null,
                                false));
            case 1:
                return new WrongQuestionViewHolderTwo(
                        layoutInflater.inflate(
                                R.layout.xizhi_wrongquestion_booklist_item_2,
                                null,
                                false));
            case 2:
                return new WrongQuestionViewHolderThree(
                        layoutInflater.inflate(
                                R.layout.xizhi_wrongquestion_booklist_item_3,
                                null,
                                false));
            default:
                return new WrongQuestionViewHolderOne(
                        layoutInflater.inflate(
                                R.layout.xizhi_wrongquestion_booklist_item_1,
                                null,
                                false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WQBookNodeData bookNodeData = bookNodeDataArrayList.get(position);
        WQStatisticNodeData statisticNodeData = statisticNodeDataHashMap.get(bookNodeData.getId());
        // Example: error_num 5 and revised_num 2 show 5 in check mode and 3 otherwise.
        int toReviewNumVal = 0;
        if (null != statisticNodeData) {
            if (isCheck) {
                toReviewNumVal = statisticNodeData.getError_num();
            } else {
                toReviewNumVal = statisticNodeData.getError_num() - statisticNodeData.getRevised_num();
            }
        }
        ((WrongQuestionBookListBaseViewHolder) holder)
                .onBindData(bookNodeData, toReviewNumVal, position, this);
    }

    @Override
    public int getItemCount() {
        return bookNodeDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the node type to 0, 1 or 2; a null node or an empty or unknown type gives -1.
        WQBookNodeData bookNodeData = bookNodeDataArrayList.get(position);
        if (null == bookNodeData) {
            return -1;
        }
        String type = bookNodeData.getType();
        int viewType = -1;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "book":
                    viewType = 0;
                    break;
                case "chapter":
                    viewType = 1;
                    break;
                case "section":
                    viewType = 2;
                    break;
                default:
                    viewType = -1;
                    break;
            }
        }
        return viewType;
    }

    /**
     * Id and row of the selected node; null and -1 mean nothing is selected yet.
     */
    private String currentId;
    private int currentPosition = -1;

    @Override
    public void onItemSelected(WQBookNodeData bookNodeData, String id, int position, String type) {
        // Tapping the row that is already selected skips the restyling but still reports the ids
        // below.
        if (!id.equals(currentId)) {
            // The new node is found by position here, because the selection map still holds only
            // the previous node.
            updateBookNode(id, position, true);
            notifyItemChanged(position);
            if (!TextUtils.isEmpty(currentId)) {
                if (currentPosition >= 0) {
                    // The previous node is found through the selection map by its id, so the right
                    // object is restyled even if expand or collapse has shifted rows since it was
                    // picked.
                    updateBookNode(currentId, currentPosition, false);
                    WQBookNodeData preBookNodeData = bookNodeDataHashMap.get(currentId);
                    // Its old row is redrawn only when that position still holds the same id;
                    // otherwise only the node's data changes here.
                    if (null != preBookNodeData
                            && currentPosition < bookNodeDataArrayList.size()
                            && currentId.equals(bookNodeDataArrayList.get(currentPosition).getId())
                    ) {
                        notifyItemChanged(currentPosition);
                    }
                }
            }
            currentId = id;
            currentPosition = position;
        }
        // By now currentId equals the tapped id, so selectID reports the tapped node.
        selectID(bookNodeData, type);
        addItemRecordSelectedNode(id, position);
    }

    /**
     * Keeps a single entry, the latest selection, which updateBookNode uses on the next tap to
     * find the previous node.
     */
    private void addItemRecordSelectedNode(String id, int position) {
        if (null != bookNodeDataHashMap) {
            bookNodeDataHashMap.clear();
            bookNodeDataHashMap.put(id, bookNodeDataArrayList.get(position));
        }
    }


    /**
     * A book sends only its own id, a chapter adds its book id, and a section sends book, chapter
     * and its own id. Empty strings fill the missing levels, and unknown types report nothing.
     */
    private void selectID(WQBookNodeData bookNodeData, String type) {
        if (null != onIDSelectedListener && !TextUtils.isEmpty(type)) {
            switch (type) {
                case "book":
                    onIDSelectedListener.onIDSelected(currentId, "", "");
                    break;
                case "chapter":
                    onIDSelectedListener.onIDSelected(bookNodeData.getBookId(), currentId, "");
                    break;
                case "section":
                    onIDSelectedListener.onIDSelected(bookNodeData.getBookId(), bookNodeData.getChapterId(), currentId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onIconClick(String id, int position, String type) {
        // Only books and chapters can expand. The icon resource on the node records the state, and
        // the collapse icon means the children are currently shown.
        ArrayList<WQBookNodeData> bookNodeDataArrayList;
        if ("book".equals(type) || "chapter".equals(type)) {
            WQBookNodeData bookNodeData = this.bookNodeDataArrayList.get(position);
            // Collapse icon showing: switch it to expand and remove the children from the list.
            if (bookNodeData.getIconResId() == R.mipmap.xizhi_wrongquestion_icon_collapse) {
                bookNodeData.setIconResId(R.mipmap.xizhi_wrongquestion_icon_expand);
                if ("book".equals(type)) {
                    bookNodeDataArrayList = idBookChaptersHashMap.get(id);
                } else {
                    bookNodeDataArrayList = idChapterSectionsHashMap.get(id);
                }
                deleteItems(bookNodeDataArrayList, position);

            } else {
                // Otherwise switch to the collapse icon and insert the children after this row.
                bookNodeData.setIconResId(R.mipmap.xizhi_wrongquestion_icon_collapse);
                if ("book".equals(type)) {
                    bookNodeDataArrayList = idBookChaptersHashMap.get(id);
                } else {
                    bookNodeDataArrayList = idChapterSectionsHashMap.get(id);
                }
                addItems(bookNodeDataArrayList, position);
            }
        }
    }

    /**
     * Removes one row right after the parent for each child, so later rows slide up into
     * nextPosition each time. A child chapter that is itself expanded also has its sections
     * removed and its icon reset to expand. Example: a book at 0 followed by ch1, s1, s2, s3, ch2,
     * with ch1 expanded, loses ch1, its three sections, then ch2, five rows in all.
     */
    private void deleteItems(ArrayList<WQBookNodeData> bookNodeDataArrayList, int currentPosition) {
        if (null != bookNodeDataArrayList) {
            int nextPosition = currentPosition + 1;
            int length = bookNodeDataArrayList.size();
            for (int i = 0; i < length; i++) {
                WQBookNodeData bookNodeData = bookNodeDataArrayList.get(i);
                this.bookNodeDataArrayList.remove(nextPosition);
                if ("chapter".equals(bookNodeData.getType())
                        && bookNodeData.getIconResId() == R.mipmap.xizhi_wrongquestion_icon_collapse) {
                    bookNodeData.setIconResId(R.mipmap.xizhi_wrongquestion_icon_expand);

                    ArrayList<WQBookNodeData> sectionArrayList = idChapterSectionsHashMap.get(bookNodeData.getId());
                    if (null != sectionArrayList) {
                        int length1 = sectionArrayList.size();
                        for (int j = 0; j < length1; j++) {
                            this.bookNodeDataArrayList.remove(nextPosition);
                        }
                    }
                }
            }
            // A full refresh is used because every position after the parent shifts, and bound
            // click handlers hold their old positions.
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the children in order at parent+1, parent+2 and so on. Only direct children are
     * added, whatever icon a child chapter carries.
     */
    private void addItems(ArrayList<WQBookNodeData> bookNodeDataArrayList, int currentPosition) {
        if (null != bookNodeDataArrayList) {
            int length = bookNodeDataArrayList.size();
            for (int i = 0; i < length; i++) {
                this.bookNodeDataArrayList.add(currentPosition + 1 + i, bookNodeDataArrayList.get(i));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 更新item节点
     *
     * @param hashMapKey 节点id
     * @param position   index
     */
    private void updateBookNode(String hashMapKey, int position, boolean isSelected) {
        // Prefers the node stored for this id in the selection map and falls back to the row at
        // position. It sets the selected flag and the name and count colours, plus a dot drawable
        // for sections, which the holders read on their next bind.
        if (null != bookNodeDataHashMap) {
            WQBookNodeData bookNodeData;
            if (null != bookNodeDataHashMap.get(hashMapKey)) {
                bookNodeData = bookNodeDataHashMap.get(hashMapKey);
            } else {
                bookNodeData = bookNodeDataArrayList.get(position);
            }
            if (null != bookNodeData) {
                String type = bookNodeData.getType();
                bookNodeData.setSelected(isSelected);
                if (isSelected) {
                    bookNodeData.setNameColResId(R.color.xizhi_4DB1AD);
                    bookNodeData.setTotalNumColResId(R.color.xizhi_57CAC6);
                    if ("section".equals(type)) {
                        bookNodeData.setIconDrawableResId(R.drawable.xizhi_wrongquestion_bg_dot_57cac6_s_5);
                    }
                } else {
                    bookNodeData.setNameColResId(R.color.xizhi_3B4664);
                    bookNodeData.setTotalNumColResId(R.color.xizhi_B3B5C5);
                    if ("section".equals(type)) {
                        bookNodeData.setIconDrawableResId(R.drawable.xizhi_wrongquestion_bg_dot_818599_s_5);
                    }
                }
            }
        }
    }

    /**
     * Receives the ids from selectID; with none set, taps only restyle rows.
     */
    public void setOnIDSelectedListener(OnIDSelectedListener onIDSelectedListener) {
        this.onIDSelectedListener = onIDSelectedListener;
    }
}
