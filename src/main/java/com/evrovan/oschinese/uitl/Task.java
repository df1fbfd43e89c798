/*
 * One unit of work with no argument or result, run by calling execute().
 */
package com.evrovan.oschinese.uitl;

public interface Task {
    void execute();
}
