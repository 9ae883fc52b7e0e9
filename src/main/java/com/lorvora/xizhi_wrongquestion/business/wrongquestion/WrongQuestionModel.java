/*
 * Holds the wrong-question screen's textbook data and runs its network requests, reporting each
 * result through an OnModelListener. Requests run on the io scheduler, callbacks arrive on the
 * main thread, and every disposable goes into the activity's CompositeDisposable.
 * getSubjectEdition must deliver the grade list before getEditionId can turn a grade index and an
 * edition index into an edition id. topicStructure then posts that id to fetch the textbook
 * structure. It either parses the fresh structure and caches it with its version, or restores the
 * cached copy, flattening books, chapters and sections into one list.
 */
package com.lorvora.xizhi_wrongquestion.business.wrongquestion;

import android.text.TextUtils;
import android.util.Log;

import com.lantara.xizhi_common.bean.grade.GradeBean;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_wrongquestion.common.dto.data.WQBookNodeData;
import com.lorvora.xizhi_wrongquestion.common.dto.data.WQStatisticNodeData;
import com.lorvora.xizhi_wrongquestion.common.dto.data.WrongQuestionQueryData;
import com.lorvora.xizhi_wrongquestion.common.net.WrongQuestionHttpServiceManager;
import com.lorvora.xizhi_wrongquestion.util.localdata.LocalDataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrongQuestionModel {

    protected WrongQuestionActivity basePresenter;
    protected CompositeDisposable mSubscription;

    public WrongQuestionModel(WrongQuestionActivity basePresenter) {
        this.basePresenter = basePresenter;
        // The model keeps the container reference returned at construction, so the activity must
        // have created it before building the model. Disposing that container cancels the requests
        // started here.
        mSubscription = this.basePresenter.getMCompositeDisposable();
    }

    /**
     * Callback contract for every request: onStart on subscription, then onNext with the result,
     * or onError on failure, then onCompleted when the stream completes. A server code of 401
     * calls onLogin in place of onNext.
     */
    public interface OnModelListener<T> {

        /**
         * 开始请求
         */
        void onStart();

        /**
         * 下一步
         */
        void onNext(T data);

        /**
         * 请求错误
         */
        void onError(ErrorData e);

        /**
         * 请求完成
         */
        void onCompleted();

        /**
         * 需要登录
         */
        void onLogin(ErrorData e);

    }

    //习题本历史数据JSON String
    private String scoreTopQueHistoryJSONStr;

    public String getScoreTopQueHistoryJSONStr() {
        return scoreTopQueHistoryJSONStr;
    }

    /**
     * 历史习题
     *
     * @param scoreTopQueHistoryJSONStr
     */
    public void setScoreTopQueHistoryJSONStr(String scoreTopQueHistoryJSONStr) {
        this.scoreTopQueHistoryJSONStr = scoreTopQueHistoryJSONStr;
    }

    /**
     * Nothing in this class fills this map; it changes only through its setter. The same holds for
     * idBookChaptersHashMap and idChapterSectionsHashMap.
     */
    private HashMap<String, WQStatisticNodeData> statisticNodeDataHashMap;

    public HashMap<String, WQStatisticNodeData> getStatisticNodeDataHashMap() {
        return statisticNodeDataHashMap;
    }

    public void setStatisticNodeDataHashMap(HashMap<String, WQStatisticNodeData> statisticNodeDataHashMap) {
        this.statisticNodeDataHashMap = statisticNodeDataHashMap;
    }

    //习题本所有内容数据
    private ArrayList<WQBookNodeData> wqBookBeanArrayList = new ArrayList<>();

    /**
     * Returns the live list, not a copy. saveBookListData clears and refills this same instance,
     * so anyone holding the reference sees each refresh, unless the setter has replaced the list.
     */
    public ArrayList<WQBookNodeData> getWqBookBeanArrayList() {
        return wqBookBeanArrayList;
    }

    public void setWqBookBeanArrayList(ArrayList<WQBookNodeData> wqBookBeanArrayList) {
        this.wqBookBeanArrayList = wqBookBeanArrayList;
    }

    //book数据
    private ArrayList<WQBookNodeData> bookListData = new ArrayList<>();

    public ArrayList<WQBookNodeData> getBookListData() {
        return bookListData;
    }

    public void setBookListData(ArrayList<WQBookNodeData> bookListData) {
        this.bookListData = bookListData;
    }

    //年级及其编辑部列表
    private ArrayList<GradeBean> gradeBean;

    //键是bookId：书编码 值是chapterBeanArrayList：目录列表
    private HashMap<String, ArrayList<WQBookNodeData>> idBookChaptersHashMap;

    public HashMap<String, ArrayList<WQBookNodeData>> getIdBookChaptersHashMap() {
        return idBookChaptersHashMap;
    }

    /**
     * 存储键是bookId：书编码， 值是chapterBeanArrayList: 目录列表
     * @param idBookChaptersHashMap HashMap
     */
    public void setIdBookChaptersHashMap(HashMap<String, ArrayList<WQBookNodeData>> idBookChaptersHashMap) {
        this.idBookChaptersHashMap = idBookChaptersHashMap;
    }


    //键是chapterId:目录编码, 值是sectionBeanArrayList：章节列表
    private HashMap<String, ArrayList<WQBookNodeData>> idChapterSectionsHashMap;

    public HashMap<String, ArrayList<WQBookNodeData>> getIdChapterSectionsHashMap() {
        return idChapterSectionsHashMap;
    }

    /**
     * 存储键是chapterId:目录编码, 值是 sectionBeanArrayList: 章节列表
     * @param idChapterSectionsHashMap
     */
    public void setIdChapterSectionsHashMap(HashMap<String, ArrayList<WQBookNodeData>> idChapterSectionsHashMap) {
        this.idChapterSectionsHashMap = idChapterSectionsHashMap;
    }

    //查询数据集
    private WrongQuestionQueryData queryData;

    public WrongQuestionQueryData getQueryData() {
        return queryData;
    }

    public void setQueryData(WrongQuestionQueryData queryData) {
        this.queryData = queryData;
    }

    //临时查询数据
    private WrongQuestionQueryData tempQueryData;
    /**
     * 临时存储选择的状态
     * @param tempQueryData
     */
    public void setTempQueryData(WrongQuestionQueryData tempQueryData) {
        this.tempQueryData = tempQueryData;
    }
    public WrongQuestionQueryData getTempQueryData() {
        return tempQueryData;
    }

    /**
     * 习题本历史记录，成功时返回完整响应
     * @param listener
     */
    public void topicQuestionHistory(final OnModelListener<String> listener) {
        // The observer takes a raw ResponseBody so the full JSON text can be checked for its code
        // and also kept as a string.
        BaseObserver baseObserver = new BaseObserver<ResponseBody>() {

            @Override
            public void onSubscribe(Disposable d) {
                mSubscription.add(d);
                listener.onStart();
            }

            @Override
            protected void onError(ErrorData e) {
                listener.onError(e);
            }

            @Override
            public void onComplete() {
                listener.onCompleted();
            }


            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() reads the body once, so that single text is both parsed and stored.
                    String wholeResponse = responseBody.string();
                    JSONObject jsonObject = new JSONObject(wholeResponse);
                    int code = jsonObject.optInt("code");

                    // Only code 200 counts as success. The whole response, not just its data part,
                    // is cached in scoreTopQueHistoryJSONStr and handed to the listener.
                    if (code == 200) {
                        Log.e("response in model", wholeResponse);
                        scoreTopQueHistoryJSONStr = wholeResponse;
                        listener.onNext(wholeResponse);
                    } else if (code == 401) {
                        if (listener != null) {
                            listener.onLogin(new ErrorData("当前用户未登录！", 401));
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        // Any other code becomes an Exception carrying the server's msg text and
                        // goes to the observer's Throwable error path.
                        onError(new Exception(msg));
                    }
                } catch (JSONException e) {
                    // Here a malformed body or a read failure is only printed. The listener gets
                    // neither onNext nor onError for that response, unlike in topicStructure.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        // Subscribing on io keeps the network call off the main thread. observeOn(mainThread) lets
        // listener methods touch views directly.
        WrongQuestionHttpServiceManager.INSTANCE
                .getMWrongQuestionService()
                .topicQuestionHistory()
                 .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }

    /**
     * 网络请求获取所有编辑部切换信息
     * @param listener
     */
    public void getSubjectEdition(final OnModelListener<ResultData<ArrayList<GradeBean>>> listener) {
        BaseObserver baseObserver = new BaseObserver<ResultData<ArrayList<GradeBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mSubscription.add(d);
                listener.onStart();
            }

            @Override
            public void onNext(ResultData<ArrayList<GradeBean>> resultData) {
                // Kept for getEditionId, which indexes this list first by grade position and then
                // by edition position.
                gradeBean = resultData.getData();
                listener.onNext(resultData);
            }

            @Override
            protected void onError(ErrorData e) {
                listener.onError(e);
            }

            @Override
            public void onComplete() {
                listener.onCompleted();
            }
        };
        WrongQuestionHttpServiceManager.INSTANCE.getMWrongQuestionService()
                .subjectEdition()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }

    /**
     * 根据年级下标和编辑部下标获取编辑部id
     * @param gradeIndex
     * @param editionIndex
     * @param listener
     */
    public void getEditionId(int gradeIndex, int editionIndex, final OnModelListener<String> listener) {
        // gradeBean is only set once getSubjectEdition has delivered data, so calling this earlier
        // fails with a NullPointerException. gradeIndex and editionIndex must also be valid indexes
        // into the grade list and that grade's editions.
        String editionId = gradeBean.get(gradeIndex).getEditions().get(editionIndex).getId();
        listener.onNext(editionId);
    }

    public void topicStructure(String editionId, final OnModelListener<String> listener) {
        BaseObserver baseObserver = new BaseObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                mSubscription.add(d);
                listener.onStart();
            }

            @Override
            protected void onError(ErrorData e) {
                listener.onError(e);
            }

            @Override
            public void onComplete() {
                listener.onCompleted();
            }

            //返回 学段·编辑部名称
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String wholeResponse = responseBody.string();
                    JSONObject jsonObject = new JSONObject(wholeResponse);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The structure is re-parsed when the server flags an update or its
                        // version string differs from the stored book_list_version, including when
                        // none is stored yet.
                        int update = data.optInt("update"); // 更新标志：（1：需要更新；0：不需要更新）
                        String version = data.optString("version");//版本号标识
                        int level = data.optInt("level");//(0:小学, 1:初中, 2:高中)
                        String[] levelStr = {"小学", "初中", "高中"};
                        String name = data.optString("name"); //人教版

                        if (update == 1 || !version.equals(LocalDataManager.getObject("book_list_version"))) {
                            // Parsing happens before the version and the response are saved. If
                            // saveBookListData throws, the catch below skips both saves and the
                            // old cache stays.
                            saveBookListData(data);
                            LocalDataManager.saveObject("book_list_version", version);
                            LocalDataManager.saveTeachingMaterial(wholeResponse);
                        } else {
                            // With no update needed, the in-memory list is reused if it already
                            // has nodes. Otherwise it is rebuilt from the cached response.
                            if (wqBookBeanArrayList.size() <= 0) {
                                takeBookListData(LocalDataManager.getTeachingMaterial());
                                if (wqBookBeanArrayList.size() <= 0) {
                                    // If the cache gives no nodes, the stored version and cache
                                    // are emptied. The next call then sees a version mismatch for
                                    // any non-empty server version and parses fresh data.
                                    LocalDataManager.saveObject("book_list_version", "");
                                    LocalDataManager.saveTeachingMaterial("");
                                }
                            }
                        }
                        // level must be 0, 1 or 2 to index levelStr, or
                        // ArrayIndexOutOfBoundsException is thrown. For example, level 1 with name
                        // N gives "初中·N".
                        listener.onNext(levelStr[level]+"·"+name);

                    } else if (code == 401) {
                        if (listener != null) {
                            listener.onLogin(new ErrorData("当前用户未登录！", 401));
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        onError(new Exception(msg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike topicQuestionHistory, parse and read failures here reach the
                    // listener's onError through the observer's error path.
                    onError(new Exception(e.getMessage()));
                } catch (IOException e) {
                    e.printStackTrace();
                    onError(new Exception(e.getMessage()));
                }
            }
        };
        // An id e1 gives the body {"edition": "e1"}. JSONObject.quote escapes quotes and
        // backslashes in the id. A null id sends an empty body.
        String json = null;
        if (editionId != null) {
            json = "{\n"
                    + "    \"edition\": " + JSONObject.quote(editionId) + "\n"
                    + "}";
        } else {
            json = "";
        }
        // The same JSON media type is used for both cases, including the empty body.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);

        WrongQuestionHttpServiceManager.INSTANCE.getMWrongQuestionService()
                .topicStructure(body)
                .subscribeOn(Schedulers.io())
                . unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);

    }

    /**
     * 向列表中加入一个书籍/目录/章节节点
     * @param bookListData
     * @param jsonObject
     * @param bookId
     * @param chapterId
     * @param sectionId
     */
    private void addItemBookBean(ArrayList<WQBookNodeData> bookListData, JSONObject jsonObject, String bookId, String chapterId, String sectionId) {
        // optString yields an empty string for a missing key, so a node without type, name or id
        // still gets added with empty fields.
        String type = jsonObject.optString("type");
        String name = jsonObject.optString("name");
        String id = jsonObject.optString("id");
        WQBookNodeData wqBookBean = new WQBookNodeData();
        wqBookBean.setType(type);
        wqBookBean.setName(name);
        wqBookBean.setId(id);
        // Book nodes pass their own id as bookId. Chapter and section nodes inherit the id of the
        // enclosing book.
        if (!TextUtils.isEmpty(bookId)){
            wqBookBean.setBookId(bookId);
        }
        if (!TextUtils.isEmpty(bookId)){
            wqBookBean.setChapterId(chapterId);
        }
        if (!TextUtils.isEmpty(bookId)){
            wqBookBean.setSectionId(sectionId);
        }

        // Nodes are appended in call order, which gives the flattened list its depth-first order.
        bookListData.add(wqBookBean);
    }

    /**
     * 解析本地存储的教材bookList信息
     * @param bookJson
     * @throws JSONException
     */
    public void takeBookListData(String bookJson) throws JSONException {
        //bookJson 可能为空
        if (!TextUtils.isEmpty(bookJson)) {
            // The cached text is a full topicStructure response, so its top-level data object is
            // what saveBookListData expects.
            JSONObject jsonObject = new JSONObject(bookJson);
            JSONObject data = jsonObject.optJSONObject("data");
            saveBookListData(data);
        }
    }

    private void saveBookListData(JSONObject data) throws JSONException {
        //数据清除
        wqBookBeanArrayList.clear();

        // The expected shape is data.data as an array of books, each with chapters, each with
        // sections. Take book B with chapter C holding sections S1 and S2. This yields four nodes
        // in order: B; C with bookId B and chapterId C; S1 and S2, each with bookId B, chapterId C
        // and its own sectionId.
        JSONArray jsonBArray = data.optJSONArray("data");
        if (jsonBArray != null) {
            int bCount = jsonBArray.length();
            JSONObject jsonBObj;
            for (int i = 0; i < bCount; i++) {
                // getJSONObject throws JSONException for a book entry that is not an object, which
                // ends the whole parse. Chapter and section entries use optJSONObject, so such
                // entries are just skipped.
                jsonBObj = jsonBArray.getJSONObject(i);
                if (jsonBObj != null) {
                    String bookId = jsonBObj.optString("id");
                    //加入书籍
                    addItemBookBean(wqBookBeanArrayList, jsonBObj, bookId, null, null);
                    JSONArray jsonCArray = jsonBObj.optJSONArray("chapters");
                    // A book without "chapters" makes optJSONArray return null, which counts as no
                    // chapters. The same holds for "sections" below.
                    int cCount = jsonCArray == null ? 0 : jsonCArray.length();
                    for (int j = 0; j < cCount; j++) {
                        JSONObject jsonCObj = jsonCArray.optJSONObject(j);
                        if (jsonCObj != null) {
                            // The chapter's id is carried down so every section node records both
                            // its chapter and its book.
                            String chapterId = jsonCObj.optString("id");
                            //chapterId: 目录列表
                            addItemBookBean(wqBookBeanArrayList, jsonCObj, bookId, chapterId, null);

                            JSONArray jsonSArray = jsonCObj.optJSONArray("sections");
                            int sCount = jsonSArray == null ? 0 : jsonSArray.length();
                            for (int k = 0; k < sCount; k++) {
                                JSONObject jsonSObj = jsonSArray.optJSONObject(k);
                                if (jsonSObj != null) {
                                    // Each section node stores its own id both as id and as
                                    // sectionId.
                                    String sectionId = jsonSObj.optString("id");
                                    // section, chapterId, bookId
                                    addItemBookBean(wqBookBeanArrayList, jsonSObj, bookId, chapterId, sectionId);
                                }
                            }
                        }
                    }
                }

            }
        }
    }


}
