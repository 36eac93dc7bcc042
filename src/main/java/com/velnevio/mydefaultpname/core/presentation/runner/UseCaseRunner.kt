package com.velnevio.mydefaultpname.core.presentation.runner

import com.velnevio.mydefaultpname.architecture.domain.util.Result
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Runs [domainFunction] on a background thread and reports it as [Result]s: LOADING, then SUCCESS
 * with the value or ERROR with the failure. [params] are the ones the function was built with.
 */
class UseCaseRunner<T : Any>(val params: Any? = null, val domainFunction: () -> Single<T>) {
    fun asLiveData(): Observable<Result<T>> = Single.defer(domainFunction)
        .map { Result.success(it) }
        .onErrorReturn { Result.error(it) }
        .toObservable()
        .startWithItem(Result.loading())
        .subscribeOn(Schedulers.io())

    fun run() = this

    fun observeOnMainThread(callback: (Result<T>) -> Unit): Disposable =
        asLiveData().observeOn(AndroidSchedulers.mainThread()).subscribe(callback)
}
