package com.velnevio.mydefaultpname.login

/** Posted when [LoginService] has logged in. */
class LoginSuccessEvent
