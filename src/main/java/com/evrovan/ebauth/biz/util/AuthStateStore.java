/*
 * Process-wide holder for the session id, NC counter and auth seed; each is persisted in InitPrefs
 * and read back from there on every get. A single lazily created instance comes from the Holder
 * idiom. A ReentrantReadWriteLock lets reads run together while a write excludes all other access.
 * getInstance overwrites the shared static context on every call, so reads and writes use
 * whichever context was passed last.
 */
package com.evrovan.ebauth.biz.util;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 认证可能受并发影响的参数存储此类中，使用单例模式确保并发处理该类的同一个实例，使用读写锁保证读取的正确性
 */
public class AuthStateStore {
    private Object sessionId = null;
    /**
     * These fields only mirror the last value read or written; the getters always reload from
     * InitPrefs.
     */
    private int nc;
    private Object authSeed = null;
    private static Context appContext;
    private ReentrantReadWriteLock lock;
    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once, without explicit synchronization.
     */
    private static class Holder {
        private static final AuthStateStore INSTANCE = new AuthStateStore();
    }
    private AuthStateStore() {
        lock = new ReentrantReadWriteLock();
    }
    public static AuthStateStore getInstance(Context context) {
        appContext = context;
        return Holder.INSTANCE;
    }
    public int getNc() {
        lock.readLock().lock();
        Log.i("Queue3", Thread.currentThread().getName() + " be ready to read NC!");
        // NC is stored as a zero-padded string, so "00000042" parses to 42; a null or non-numeric
        // value throws NumberFormatException.
        nc = Integer.parseInt(InitPrefs.getNc(appContext));
        Log.i("Queue3", Thread.currentThread().getName() + "have read NC :" + nc );
        lock.readLock().unlock();
        return nc;
    }

    public Object getSessionId() {
        lock.readLock().lock();
        Log.i("Queue3", Thread.currentThread().getName() + " be ready to read SessionId!");
        sessionId = InitPrefs.getSessionId(appContext);
        Log.i("Queue3", Thread.currentThread().getName() + "have read SessionId");
        lock.readLock().unlock();
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        lock.writeLock().lock();
        Log.i("Queue3", Thread.currentThread().getName() + " be ready to write SessionId!");
        InitPrefs.setSessionId(sessionId, appContext);
        this.sessionId = sessionId;
        Log.i("Queue3", Thread.currentThread().getName() + " have write SessionId");
        lock.writeLock().unlock();
    }

    public void setNc(int nc) {
        lock.writeLock().lock();
        Log.i("Queue3", Thread.currentThread().getName() + " be ready to write NC!");
        // Pads to at least eight digits: 42 becomes "00000042", and -5 becomes "-0000005", which
        // getNc parses back to -5; values above 99999999 keep all their digits.
        InitPrefs.setNc(String.format("%08d", nc), appContext);
        this.nc = nc;
        Log.i("Queue3", Thread.currentThread().getName() + " have write NC: " + nc);
        lock.writeLock().unlock();
    }

    public Object getAuthSeed() {
        lock.readLock().lock();
        Log.i("Queue3", Thread.currentThread().getName() + " be ready to read AuthSeed!");
        authSeed = InitPrefs.getAuthSeed(appContext);
        Log.i("Queue3", Thread.currentThread().getName() + "have read AuthSeed");
        lock.readLock().unlock();
        return authSeed;
    }

    public void setAuthSeed(Object authSeed) {
        lock.writeLock().lock();
        // The finally block releases the write lock even when authSeed is null and toString
        // throws.
        try {
            Log.i("Queue3", Thread.currentThread().getName() + " be ready to write AuthSeed!");
            InitPrefs.setAuthSeed(authSeed.toString(), appContext);
            this.authSeed = authSeed;
            Log.i("Queue3", Thread.currentThread().getName() + " have write AuthSeed");
        } finally {
            lock.writeLock().unlock();
        }
    }
}
