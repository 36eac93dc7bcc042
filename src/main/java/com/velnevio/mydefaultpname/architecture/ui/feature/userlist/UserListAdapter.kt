/*
 * Binds a list of users to RecyclerView rows inflated from row_user_list, one row per user.
 * updateUsers swaps the whole list and then redraws every row.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.userlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.core.domain.model.user.User

class UserListAdapter(
    private var userList: List<User>
) : RecyclerView.Adapter<UserListAdapter.ViewHolder>() {

    /**
     * Looks up the four text views once per row, so binding does not search the view tree again.
     */
    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val idText: TextView
        val emailText: TextView
        val firstNameText: TextView
        val lastNameText: TextView
        init {
            idText = itemView.findViewById(R.id.tvId)
            emailText = itemView.findViewById(R.id.tvEmail)
            firstNameText = itemView.findViewById(R.id.tvFirstName)
            lastNameText = itemView.findViewById(R.id.tvLastName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.row_user_list, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val user = userList[position]
        // The id is turned into a String first, because setting a TextView's text from an Int
        // would treat it as a string resource id.
        viewHolder.idText.text = user.id.toString()
        viewHolder.emailText.text = user.email
        viewHolder.firstNameText.text = user.firstName
        viewHolder.lastNameText.text = user.lastName
    }

    override fun getItemCount(): Int = userList.size

    fun updateUsers(userList: List<User>) {
        this.userList = userList
        notifyDataSetChanged()
    }

}
