package com.velnevio.mydefaultpname.core.domain.usecase.base

import io.reactivex.rxjava3.core.Single

/** A use case that takes no parameters is run with this. */
class NoParams

/** One domain action: called as `useCase(params)` or `useCase.execute(params)`. */
abstract class UseCase<P, T : Any> {
    abstract operator fun invoke(params: P): Single<T>

    fun execute(params: P) = invoke(params)
}
