// Stand-in for Alibaba's com.alibaba.cchannel.core.task.RunnableCallbackAdapter (vendor SDK,
// served by no registry): callback of an asynchronous task, overridden where needed.
package com.alibaba.cchannel.core.task;

public class RunnableCallbackAdapter<T> {
	public void onSuccess(T result) {
	}

	public void onFailed(Exception exception) {
	}
}
