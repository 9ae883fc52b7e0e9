// Stand-in for com.umeng.message.tag.TagManager of the Umeng push SDK (closed; not served complete by any registry).
// Tags are kept on this device only (no push server is reached); each call answers its callback at once.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> tags);
    }

    private final Set<String> mTags = new LinkedHashSet<>();

    public void getTags(TagListCallBack callBack) {
        callBack.onMessage(true, new ArrayList<>(mTags));
    }

    public void addTags(TCallBack callBack, String... tags) {
        mTags.addAll(Arrays.asList(tags));
        // remain is always 0 here, while the Umeng server uses it to say how many more tags the
        // device may still add.
        callBack.onMessage(true, new ITagManager.Result("ok", 0));
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        mTags.removeAll(Arrays.asList(tags));
        callBack.onMessage(true, new ITagManager.Result("ok", 0));
    }
}
