/*
 * Loads grouped call records from the record store for an attached RecordView and runs reads and
 * deletions on AsyncTask background threads. start calls loadRecords, whose onPostExecute replaces
 * the cached records list; clearRecords, deleteRecord, setEditing and refreshRecord then act on
 * that cache. Results reach the view only while it is attached, because detach nulls the view
 * field and each callback checks it. deleteRecord and refreshRecord need a view attached and a
 * finished load first, since they use the cache or view directly.
 */
package com.evrovan.oschinese.thirdmvp.main.records;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordPresenter implements MvpPresenter {

      private final Context context;
      /**
       * Store helper handed to every CallRecordHelper call, created once per presenter.
       */
      private RecordDbHelper recordStore;

      public RecordPresenter(Context context) {
            this.context = context;
            recordStore = new RecordDbHelper(context);
      }

      private RecordView view;
      /**
       * Each inner list is one group; deleteRecord positions index this outer list.
       */
      private List<List<CallRecord>> records;
      /**
       * Holds the most recently started AsyncTask.
       */
      private AsyncTask task;
      private String TAG = RecordPresenter.class.getSimpleName();
      private boolean firstRun = true;

      @Override
      public void detach() {
            // Background tasks still finish, but their onPostExecute then skips all view and cache
            // updates.
            view = null;
      }

      @Override
      public void attachView(MvpView view) {
            this.view = (RecordView) view;
      }

      private ArrayList<CallRecord> pending = new ArrayList<>();

      //清空记录
      public void clearRecords() {
            if (view == null) {
                  return;
            }
            // With nothing cached, no background delete runs; the view only gets setLoading(true).
            if (records == null || records.size() == 0) {
                  view.setLoading(true);
                  return;
            }
            task = new AsyncTask() {
                  @Override
                  protected Object doInBackground(Object[] objects) {
                        CallRecordHelper.deleteAllCallRecords(context, recordStore);
                        return null;
                  }

                  @Override
                  protected void onPostExecute(Object o){
                        super.onPostExecute(o);

                        if (view != null) {
                              JLog.i(TAG, "clearRecord-recordDate.size();:" + records.size());
                              view.setLoading(false);
                              // Cache is emptied after the store delete, so a later setEditing
                              // finds no groups and shows the toast.
                              records.clear();
                              view.showRecords(null);
                        }
                  }
            }.execute();

      }

      /**
       * @param position 删除指定的记录
       */
      public void deleteRecord(final int position) {
            // Position must be below the group count; with 3 groups, position 3 goes to the toast
            // branch.
            if (position < records.size()) {
                  // The group is captured before removal so the background task still deletes
                  // those records.
                  final List<CallRecord> group = records.get(position);
                  // The cache shrinks on the main thread right away, before the store delete runs.
                  records.remove(position);
                  task = new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] objects) {
                              CallRecordHelper.deleteSelectedCallRecords(context, group, recordStore);
                              return null;
                        }

                        @Override
                        protected void onPostExecute(Object o){
                              super.onPostExecute(o);
                              if (view != null) {
                                    JLog.i(TAG, "clearRecord-recordDate.size();:" + records.size());
                                    if (records != null) {
                                          records.size();
                                    }
                                    // Shows the cache as already shortened by the remove above.
                                    view.showRecords(records);
                              }
                        }
                  }.execute();
            } else {
                  ToastUtil.show(context, "数据异常");
            }
      }

      public void loadRecords() {
            JLog.i(TAG, "getRecords");
            task = new AsyncTask() {

                  @Override
                  protected Object doInBackground(Object[] objects) {
                        List<CallRecord> callRecords = new ArrayList<>();
                        // Grouping is done by CallRecordHelper against the store, off the main
                        // thread.
                        List<List<CallRecord>> groups = CallRecordHelper.getRecordGroups(context, recordStore);
                        return groups;
                  }

                  @Override
                  protected void onPostExecute(Object pendings) {
                        super.onPostExecute(pendings);
                        if (view != null) {
                              // The cache is replaced only if a view is attached when loading
                              // completes.
                              records = (List<List<CallRecord>>) pendings;

                              JLog.i(TAG, "getRecords--recordDate.size();:" + records.size());

                              // Both branches make the same two calls; only their order differs.
                              if (records == null || records.size() == 0) {
                                    view.showRecords(records);
                                    view.setLoading(true);
                              } else {
                                    view.setLoading(true);
                                    view.showRecords(records);
                              }
                        }
                  }
            };
            task.execute();
      }
      public void setEditing(boolean edit) {
            if (view == null) {
                  return;
            }
            // Edit mode is offered only when at least one group is cached.
            if (records == null || records.size() == 0) {
                  ToastUtil.show(context, "暂无可编辑通话记录");
                  return;
            }
            view.setEditMode(edit);

      }

      public void refreshRecord(CallRecord callRecord) {
            Log.i(TAG,"refreshRecord");
            // Re-shows the cached groups without reading the store or the passed record.
            if (records == null) {
                  Log.i(TAG,"recordDates==null");
                  return;
            }
                  if (records == null || records.size() == 0) {
                        view.setLoading(true);
                  } else {
                        view.setLoading(true);
                        view.showRecords(records);
                  }
      }

      @Override
      public void start() {
            JLog.i(TAG,"start");
            // Every start reloads from the store, replacing any cached groups.
            loadRecords();
      }
}
