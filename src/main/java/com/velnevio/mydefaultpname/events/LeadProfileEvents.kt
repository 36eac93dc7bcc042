package com.velnevio.mydefaultpname.events

/** Asks the lead profile screen to edit the lead's notes. */
class NotesEditEvent

/** Asks the lead profile screen to open the lead's questions. */
class OpenQuestionsEvent

/** Asks the lead profile screen to open the lead's action tags. */
class OpenActionsEvent

/** Asks the lead profile screen to open the lead editor. */
class OpenEditEvent

/** Asks the lead profile screen to open the lead's engagement page. */
class EngagementEvent
