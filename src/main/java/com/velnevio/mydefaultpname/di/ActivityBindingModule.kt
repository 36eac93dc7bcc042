package com.velnevio.mydefaultpname.di

import dagger.Module

/** The activities that Dagger injects through AndroidInjection. */
@Module
abstract class ActivityBindingModule
