/*
 * Builds the contact list shown by ContactView. loadContacts reads contacts from AppHelper,
 * reorders them so each first letter's contacts form one contiguous block, records where each
 * block starts and in what order the letters appear, then pushes all of this to the view.
 * searchContacts filters that reordered list by name or phone substring. The raw and sorted lists
 * are static, so every presenter instance shares them.
 */
package com.evrovan.oschinese.thirdmvp.main.f;

import android.content.Context;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.bean.TagGroup;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 联系人功能Presenter
 */

public class ContactPresenter implements MvpPresenter {
    public static LinkedList<TagGroup> rawContacts = new LinkedList<>();
    /**
     * The same contacts regrouped by first letter; the fragment keeps this very list as its full
     * list.
     */
    public static LinkedList<TagGroup> sortedContacts = new LinkedList<>();
    private final Context context;
    private ContactView view;
    private String tag = ContactPresenter.class.getSimpleName();
    /**
     * First letter → start position of its block in sortedContacts, passed to the view as the same
     * map object.
     */
    HashMap<String, Integer> letterIndex = new HashMap<>();
    LinkedList<TagGroup> searchResults = new LinkedList<>();

    public ContactPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(MvpView mvpView) {
        // The view must implement ContactView, or this cast throws.
        view = (ContactView) mvpView;
    }

    @Override
    public void detach() {

    }

    @Override
    public void start() {

    }

    /**
     * 加载联系人
     */
    public void loadContacts(boolean initial) {
        JLog.i(tag, tag + "- - -开始加载数据InitContact");
        if (letterIndex != null) {
            letterIndex.clear();
        }
        if (rawContacts != null) {
            rawContacts.clear();
        }
        if (searchResults != null) {
            searchResults.clear();
        }
        // If AppHelper has not finished reading, the view is left unchanged; the fragment loads
        // again when its handler gets message 1 or 2.
        boolean loaded = AppHelper.isContactsLoaded();
        if (loaded) {
            //遍历获取的联系人信息，获取首字母利用hashmap判断是否未存在相同的key，若不存在则记录首字母和首个联系人的位置，。若联系人重复则将首字母相同的联系人位置移到一起。
            rawContacts = AppHelper.getContactDetails();
            if (rawContacts == null || rawContacts.size() == 0) {
                JLog.i(tag, tag + "- - -读取联系人为空");
                return;
            }
            if (sortedContacts != null) {
                sortedContacts.clear();
            }

            // position always equals sortedContacts.size() before each append.
            int position = 0;
            ArrayList<String> mContactLetters = new ArrayList<>();
            for (TagGroup temp : rawContacts) {
                String firstLetter = temp.getFirstLetter();

                if (!letterIndex.containsKey(firstLetter)) {//没有相同字母的就记录位置并提取首字母
                    letterIndex.put(firstLetter, position);
                    mContactLetters.add(firstLetter);
                } else {
                    //若重复则将纪录的联系人与相同首字母的联系人换位并记录位置和首字母
                    if (mContactLetters.size() - mContactLetters.lastIndexOf(firstLetter) > 1) {
                        int index = letterIndex.get(firstLetter);
                        int movedCount = 0;
                        // Moves this letter's contiguous block to the end; the count bound stops
                        // after at most the items from index onward.
                        while (movedCount < sortedContacts.size() - index && sortedContacts.get(index).getFirstLetter().equals(firstLetter)) {
                            TagGroup moved = sortedContacts.get(index);
                            sortedContacts.remove(index);
                            sortedContacts.add(moved);
                            movedCount++;
                        }
                        // Blocks that sat behind the moved block shift up by movedCount.
                        for (String letter : mContactLetters) {
                            int start = letterIndex.get(letter);
                            if (start > index) {
                                letterIndex.put(letter, start - movedCount);
                            }
                        }
                        letterIndex.put(firstLetter, sortedContacts.size() - movedCount);
                        mContactLetters.remove(firstLetter);
                        mContactLetters.add(firstLetter);
                    }
                }
                sortedContacts.add(temp);
                position++;
            }
            for (TagGroup temp : sortedContacts) {
                searchResults.add(temp);
            }
            //第一次加载adapter
            if (initial) {
                // initial selects showInitialContacts, which also sets side-bar letters and
                // headers; otherwise only the rows are replaced.
                view.showInitialContacts(sortedContacts, mContactLetters);
            } else {
                view.showContacts(sortedContacts);
            }
            //传递首字母位置的key-value集合
            view.setLetterPositions(letterIndex);
        } else {
            JLog.i(tag, tag + "- - -等待数据库读取");
        }
    }

    /**
     * 根据搜索关键字查询联系人
     *
     * @param str query string to match contact
     */
    public void searchContacts(String str) {
        JLog.i(tag, "SearchContact " + str);
        searchResults.clear();
        for (TagGroup temp : sortedContacts) {
            String mName = temp.getName();
            ArrayList<String> mPhones = temp.getTags();
            if (mPhones != null && mPhones.size() > 0) {
                for (String phone : mPhones) {
                    if (phone.contains(str) && !searchResults.contains(temp)) {
                        searchResults.add(temp);
                    }
                }
            }
            if (mName.contains(str) && !searchResults.contains(temp)) {
                searchResults.add(temp);
            }
        }
        Log.e(tag, "mSearchCities :" + searchResults.toString());
        view.showContacts(searchResults);
    }
}
