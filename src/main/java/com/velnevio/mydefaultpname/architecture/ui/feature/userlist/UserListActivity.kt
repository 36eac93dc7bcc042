/*
 * Shows a paged list of users that reloads whenever the page field's text changes. onCreate wires
 * the views, an adapter that starts empty, and a UserListViewModel whose userListResult LiveData
 * is observed by a UserListObserver. That observer reads progressBar from this activity and pushes
 * users into the adapter.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.userlist

import android.os.Bundle
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.core.domain.model.user.User
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory
import dagger.android.AndroidInjection
import javax.inject.Inject
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class UserListActivity : AppCompatActivity() {

    companion object {
        const val defaultIndex = 0
    }

    lateinit var viewModel: UserListViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    lateinit var edtPage: EditText
    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that viewModelFactory is set before it is read
        // below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)

        edtPage = findViewById(R.id.edtPage)
        recyclerView = findViewById(R.id.recyclerView)
        progressBar = findViewById(R.id.progressBar)

        val users: MutableList<User> = mutableListOf()
        val adapter = UserListAdapter(users)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        viewModel = ViewModelProvider(this, viewModelFactory).get(UserListViewModel::class.java)

        // The observer follows this activity's lifecycle and reads the lateinit progressBar, so
        // the views must be looked up before this line.
        viewModel.userListResult.observe(this, UserListObserver(this, adapter))

        // Text changed
        edtPage.textChangedListener {
            // Each text change starts a new request with the whole field as the page. For example,
            // typing 2 and then 3 requests page "2" and then page "23".
            onTextChanged { text, _, _, _ ->
                // Get new results
                viewModel.getUserList(text.toString())
            }
        }
    }

}
