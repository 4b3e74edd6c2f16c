package app.tasks;

import com.google.android.gms.tasks.Task;

/**
 * タスク提供インタフェースです。
 * 
 */
public interface TaskSource
{
    /**
     * タスクを返します。
     *
     * @return タスク
     */
    Task getTask();

    /**
     * タスクを要求します。
     *
     * @return タスク
     */
    Task requestTask(boolean cancelPrevious);
}
