package com.velnevio.mydefaultpname.adapters

import android.content.Context
import android.widget.ArrayAdapter

/** Plain text options; [textViewId] is the TextView in [resource] (0 when the item is the TextView). */
class AttendeeSpinnerAdapter(context: Context, resource: Int, options: List<String>, textViewId: Int) :
    ArrayAdapter<String>(context, resource, textViewId, options)
