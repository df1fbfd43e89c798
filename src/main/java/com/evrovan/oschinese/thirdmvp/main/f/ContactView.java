/*
 * Callbacks through which ContactPresenter sends the screen the full grouped list, replacement or
 * search rows, and each letter's start position.
 */
package com.evrovan.oschinese.thirdmvp.main.f;

import com.evrovan.oschinese.bean.TagGroup;
import com.evrovan.oschinese.thirdmvp.base.MvpView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 联系人功能View接口
 */

public interface ContactView extends MvpView<ContactPresenter> {

    void showContacts(LinkedList<TagGroup> list);

    void showInitialContacts(LinkedList<TagGroup> contacts2, ArrayList<String> mContactLetters);

    void setLetterPositions(HashMap<String, Integer> letterIndex);
}
