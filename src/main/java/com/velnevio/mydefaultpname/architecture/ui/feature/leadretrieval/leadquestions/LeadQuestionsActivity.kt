/*
 * Shows a lead's qualifying questions as views built at run time, lets the user pick choices or
 * type answers, and sends all answers to the view model as JSON. onCreate observes the view
 * model's questions and save results, restores selections kept in saved state, and requests
 * questions only when none are held yet. When questions load, savedAnswers keeps a copy of the
 * lead's stored answers as the baseline, while the click and text handlers edit the per-question
 * lists inside selectedAnswers. Every edit re-checks whether anything differs from the baseline,
 * which decides whether Save shows. Save first enforces each question's minSelects; the save
 * result then returns the account id to the caller and closes the screen.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadquestions

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.NonNull
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory
import com.velnevio.mydefaultpname.architecture.data.mapper.leadjson.Question
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadAnswer
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadQuestionsData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.google.gson.Gson
import dagger.android.AndroidInjection
import timber.log.Timber

import java.io.Serializable
import java.lang.ref.WeakReference

import javax.inject.Inject

/**
 * The caller passes the account id as the "LeadAccountID" extra; without it no questions are
 * requested and the screen stays empty.
 */
class LeadQuestionsActivity : BaseActivity() {

    @BindView(R.id.header)
    lateinit var header: ConstraintLayout
    @BindView(R.id.loading)
    lateinit var loading: LinearLayout
    @BindView(R.id.llQuestions)
    lateinit var llQuestions: LinearLayout
    /**
     * Assigned only when questions load successfully; the Save check, buildAnswerList and
     * onSaveBtnClick read it and must run after that.
     */
    private lateinit var leadQuestionsData: LeadQuestionsData
    @BindView(R.id.btnSave)
    lateinit var btnSave: TextView
    /**
     * Baseline answers from the lead, one entry per question, compared against selectedAnswers to
     * decide whether Save shows.
     */
    private var savedAnswers: List<LeadAnswer> = listOf()
    /**
     * Working answers, one entry per question after loading; survives recreation through the saved
     * state and is the list sent as JSON on save.
     */
    private var selectedAnswers: List<LeadAnswer> = listOf()
    /**
     * Becomes false after a save attempt fails validation; while false, each tap and each rebuild
     * recolors question titles right away.
     */
    private var minSelectValidationPassed = true
    /**
     * Bundle keys for the two values onSaveInstanceState stores and onCreate reads back.
     */
    private val answerListKey = "selectedAnswerList"
    private val minSelectValidationKey = "isMinSelectValidationPassed"
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: LeadQuestionsViewModel

    /**
     * Each direct child of this layout holds one question's views and is tagged with its Question,
     * which the Save and highlight code depend on.
     */
    fun getQuestionsLayout() = llQuestions

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection fills viewModelFactory, which the ViewModelProvider call below needs.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_question)
        // Binding has to follow setContentView so the @BindView fields find their views in the
        // inflated layout.
        ButterKnife.bind(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[LeadQuestionsViewModel::class.java]

        // Both observers follow this activity's lifecycle, so results that arrive while it is
        // stopped are delivered when it starts again.
        viewModel.questionsResult().observe(this, Observer {
            onQuestionsLoaded(it)
        })
        viewModel.saveResult().observe(this, Observer {
            onSaveResult(it)
        })

        // The restored selections are applied when `questionsResult` next delivers data: the kept
        // view model replays it, and a fresh one (after the process was ended) requests it below.
        if (savedInstanceState?.getSerializable(answerListKey) != null) {
            // The cast trusts that the bundle holds the list that onSaveInstanceState wrote under
            // this key.
            selectedAnswers = savedInstanceState.getSerializable(answerListKey) as List<LeadAnswer>
            minSelectValidationPassed = savedInstanceState.getBoolean(minSelectValidationKey)
        }
        if (viewModel.questionsResult().value == null) {
            // If the extra is missing, the method returns here with nothing requested and the
            // activity is not finished.
            val accountId = intent.getStringExtra("LeadAccountID") ?: return
            viewModel.getLeadQuestionsData(accountId)
        }
    }

    override fun onResetState() {

    }

    /**
     * Result callbacks can arrive after finish() was called; the guard leaves the views alone
     * then.
     */
    override fun hideLoading() {
        if (isDestroyed || isFinishing) {
            return
        }

        loading.visibility = View.INVISIBLE
    }

    override fun showLoading() {
        if (isDestroyed || isFinishing) {
            return
        }

        loading.visibility = View.VISIBLE
    }

    /**
     * LOADING shows the spinner. ERROR, and also a successful result with no questions, shows a
     * toast and closes the screen after 3 seconds. SUCCESS rebuilds every question view from
     * scratch.
     */
    private fun onQuestionsLoaded(result: Result<LeadQuestionsData>) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                hideLoading()
                // Assumes a SUCCESS result always carries data.
                leadQuestionsData = result.data!!
                applyTheme(leadQuestionsData.configInfo)
                val questions = leadQuestionsData.questions

                if (questions.isNotEmpty()) {
                    val existingAnswers = leadQuestionsData.lead.leadAnswerList
                    // Rebuilt on each delivery, so the baseline always matches the lead's stored
                    // answers.
                    savedAnswers = buildAnswerList(existingAnswers)

                    // Selections that are already held, whether restored from saved state or built
                    // earlier, take priority over the lead's stored answers. A second
                    // buildAnswerList call makes fresh lists, so edits never reach savedAnswers.
                    // Once questions exist the list is never empty again, because it holds one
                    // entry per question.
                    if (selectedAnswers.isEmpty()) {
                        selectedAnswers = buildAnswerList(existingAnswers)
                    }

                    // Clearing first makes a later delivery replace the views instead of appending
                    // to them.
                    getQuestionsLayout().removeAllViews()
                    questions.forEach { question ->
                        //containerView
                        val linearLayout = LinearLayout(this)
                        val containerLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        containerLayoutParams.topMargin = 12.dpToPx()
                        linearLayout.layoutParams = containerLayoutParams
                        linearLayout.orientation = LinearLayout.VERTICAL

                        //question text
                        val titleMargin = 10.dpToPx()
                        // The number is the 1-based position that indexOf finds, so the third
                        // question reads "3  <title>" with two spaces.
                        val title = "${leadQuestionsData.questions.indexOf(question) + 1}  ${question.title}"
                        val textView = TextView(this)
                        val textLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        textLayoutParams.topMargin = titleMargin
                        textView.layoutParams = textLayoutParams

                        textView.text = title
                        textView.textSize = 14f
                        textView.setTextColor(ContextCompat.getColor(this, R.color.attendee_profile_text))
                        textView.setTypeface(null, Typeface.BOLD)

                        linearLayout.addView(textView)

                        // The answer view is always added as the container's second child, after
                        // the title. Types other than the two handled here get a zero-size
                        // placeholder.
                        val answerView = when (question.type) {
                            "multiChoice" -> {
                                // The click handlers edit this list and never write it back. Later
                                // reads of selectedAnswers see the change only if this list is the
                                // one held in the matching LeadAnswer.
                                val selectedAnswersForQuestion = getAnswersForQuestion(question.id, selectedAnswers)
                                val answers = question.answers ?: arrayListOf()
                                // A missing maxSelects means single choice: tapping another answer
                                // replaces the current one.
                                val maxSelects = question.maxSelects ?: 1

                                val answersContainer = LinearLayout(this)
                                val containerLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                containerLayoutParams.topMargin = 8.dpToPx()
                                answersContainer.layoutParams = containerLayoutParams
                                answersContainer.orientation = LinearLayout.VERTICAL
                                answersContainer.background = ContextCompat.getDrawable(this, R.drawable.lead_questions_background)

                                answers.forEachIndexed { i, answerValue ->
                                    val textView = TextView(this)
                                    textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    textView.text = answerValue
                                    textView.setTextColor(ContextCompat.getColor(this, R.color.black))
                                    val padding = 14.dpToPx()
                                    val topBottomPadding = 17.dpToPx()
                                    // The left padding is 14 dp; the top, right and bottom padding
                                    // is 17 dp.
                                    textView.setPadding(padding, topBottomPadding, topBottomPadding, topBottomPadding)
                                    textView.background = ContextCompat.getDrawable(this, R.drawable.list_selector)
                                    textView.isClickable = true
                                    textView.isFocusable = true
                                    textView.textSize = 17f
                                    textView.setOnClickListener {
                                        onAnswerClicked(answers, i, maxSelects, answersContainer, selectedAnswersForQuestion, question)
                                    }

                                    answersContainer.addView(textView)

                                    // A divider goes between rows but not after the last one, so
                                    // three answers give five children: text, divider, text,
                                    // divider, text.
                                    if (i != answers.lastIndex) {
                                        addDivider(answersContainer)
                                    }
                                }

                                // Colors the choices that are already selected before the user
                                // taps anything.
                                highlightSelectedAnswers(answersContainer, selectedAnswersForQuestion)

                                answersContainer
                            }
                            "freeResponse" -> {
                                val selectedAnswersForQuestion = getAnswersForQuestion(question.id, selectedAnswers)
                                var answerText = ""
                                if (selectedAnswersForQuestion.isNotEmpty()) {
                                    // Every stored string is joined with no separator and then
                                    // trimmed. The watcher keeps at most one string, so normally
                                    // this is just that string.
                                    selectedAnswersForQuestion.forEach { answerText += it }
                                    answerText = answerText.trim()
                                }
                                val maxLines = question.numLinesShown ?: 1
                                // With no limit set, the length filter uses Int.MAX_VALUE, which
                                // puts no practical cap on input.
                                val maxCharacterCount = question.questionMaxCharacters ?: Int.MAX_VALUE
                                val answerMargin = 8.dpToPx()
                                val answerLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                answerLayoutParams.topMargin = answerMargin
                                val filterArray = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharacterCount))

                                val editText = EditText(this)
                                editText.layoutParams = answerLayoutParams
                                editText.maxLines = maxLines
                                editText.filters = filterArray
                                editText.background = ContextCompat.getDrawable(this, R.drawable.edittext_white_background)

                                // The text is set before the watcher is attached, so filling in
                                // the stored answer neither rewrites the list nor triggers a Save
                                // check.
                                editText.setText(answerText)
                                // The watcher replaces the contents of this question's list on
                                // each edit.
                                editText.addTextChangedListener(AnswerTextWatcher(selectedAnswersForQuestion, this))

                                editText
                            }
                            else -> View(this).apply {
                                layoutParams = LinearLayout.LayoutParams(0, 0)
                            }
                        }

                        linearLayout.addView(answerView)
                        // onSaveBtnClick casts each child's tag back to Question, and
                        // updateQuestionHighlight finds this container with findViewWithTag.
                        linearLayout.tag = question
                        getQuestionsLayout().addView(linearLayout)
                        // After a failed save, rebuilt questions show their red or black titles at
                        // once.
                        if (!minSelectValidationPassed) {
                            updateQuestionHighlight(question)
                        }
                    }
                    // Runs once all views exist, so Save shows only if restored selections differ
                    // from the loaded answers.
                    updateSaveButtonVisibility()
                } else {
                    Timber.d("lead questions is empty")
                    val text = "No Qualifying Questions were setup for this booth"
                    val duration = Toast.LENGTH_SHORT

                    val toast = Toast.makeText(this, text, duration)
                    toast.show()
                    // The delay lets the toast show before the activity closes.
                    Handler(Looper.getMainLooper()).postDelayed({
                        finish()
                    }, 3000) // 3 seconds delay
                }
            }
            // Load failures show the same message as a booth that has no questions.
            Result.Status.ERROR -> {
                hideLoading()
                val text = "No Qualifying Questions were setup for this booth"
                val duration = Toast.LENGTH_SHORT

                val toast = Toast.makeText(this, text, duration)
                toast.show()
                Handler(Looper.getMainLooper()).postDelayed({
                    finish()
                }, 3000) // 3 seconds delay
            }
            Result.Status.LOADING -> showLoading()
        }
    }

    /**
     * Walks the questions in order and stops at the first one whose answers differ from the
     * baseline; Save is hidden only when none differ.
     */
    private fun updateSaveButtonVisibility() {
        var buttonVisible = false
        for (i in 0 until leadQuestionsData.questions.size) {
            val question = leadQuestionsData.questions[i]
            val currentAnswers = getAnswersForQuestion(question.id, selectedAnswers)
            val loadedAnswers = getAnswersForQuestion(question.id, savedAnswers)

            // Order is ignored. For example, saved [A, B] against current [B, A] counts as
            // unchanged. A free-response field that was typed into and then cleared holds [], as
            // a saved [] does, so it counts as unchanged.
            if (currentAnswers.size == loadedAnswers.size && currentAnswers.containsAll(loadedAnswers)) continue
            buttonVisible = true
            break
        }

        if (buttonVisible) {
            btnSave.visibility = View.VISIBLE
        } else {
            btnSave.visibility = View.GONE
        }
    }

    /**
     * Example with maxSelects 2 and [A, B] chosen: tapping C is refused with a message, and
     * tapping A removes it and leaves [B].
     */
    private fun onAnswerClicked(answers: List<String>, i: Int, maxSelects: Int, answersContainer: LinearLayout, selectedAnswersForQuestion: ArrayList<String>, question: Question) {
        val answer = answers[i]
        // In single choice, tapping the selected answer clears it, and tapping any other answer
        // replaces it.
        if (maxSelects == 1) {
            if (!selectedAnswersForQuestion.contains(answer)) {
                selectedAnswersForQuestion.clear()
                selectedAnswersForQuestion.add(answer)
            } else {
                selectedAnswersForQuestion.clear()
            }
            highlightSelectedAnswers(answersContainer, selectedAnswersForQuestion)
        } else if (!selectedAnswersForQuestion.contains(answer)) {
            if (maxSelects > selectedAnswersForQuestion.size) {
                selectedAnswersForQuestion.add(answer)
                highlightSelectedAnswers(answersContainer, selectedAnswersForQuestion)
            } else {
                // At the cap the list is unchanged, and only the message shows.
                AppUtils.showMessage(this, "Can only select $maxSelects choices")
            }
        } else {
            selectedAnswersForQuestion.remove(answer)
            highlightSelectedAnswers(answersContainer, selectedAnswersForQuestion)
        }

        // Runs after every tap, including refused ones.
        updateSaveButtonVisibility()
        if (!minSelectValidationPassed) {
            updateQuestionHighlight(question)
        }
    }

    /**
     * Only questions whose minSelects is above 0 are recolored. For example, with minSelects 2 and
     * one answer chosen, the title turns red. A free-response question counts at most 1.
     */
    private fun updateQuestionHighlight(question: Question) {
        val minSelects = question.minSelects
        if (minSelects != null && minSelects > 0) {
            val selectedCount = getAnswersForQuestion(question.id, selectedAnswers).size
            // Relies on the layout built in onQuestionsLoaded: the tagged container's first child
            // is the title TextView.
            val titleView = getQuestionsLayout().findViewWithTag<ViewGroup>(question).getChildAt(0) as TextView
            if (selectedCount < minSelects) {
                titleView.setTextColor(ContextCompat.getColor(this, R.color.red))
            } else {
                titleView.setTextColor(ContextCompat.getColor(this, R.color.black))
            }
        }
    }

    /**
     * Returns the list of the first LeadAnswer whose questionId matches. A null or empty list, or
     * no match, gives a new empty list that is linked to nothing.
     */
    private fun getAnswersForQuestion(questionId: Int, answers: List<LeadAnswer>?): ArrayList<String> {
        answers?.let {
            if (it.isEmpty()) {
                return arrayListOf()
            }
            return it.find { answer ->
                answer.questionId == questionId
            }?.answers ?: arrayListOf()
        }
        return arrayListOf()
    }

    /**
     * Makes one entry per loaded question, in question order, each with its own new ArrayList.
     * Stored answers for ids that match no question are dropped.
     */
    private fun buildAnswerList(existingAnswers: List<LeadAnswer>): List<LeadAnswer> {
        val allAnswers = mutableListOf<LeadAnswer>()
        leadQuestionsData.questions.forEach {
            allAnswers.add(LeadAnswer(it.id, ArrayList(getAnswersForQuestion(it.id, existingAnswers))))
        }
        return allAnswers.toList()
    }

    /**
     * Matches choices by their displayed text, so choices with the same text highlight together.
     * Dividers are plain Views and are skipped.
     */
    private fun highlightSelectedAnswers(answerContainer: ViewGroup, selectedAnswers: ArrayList<String>) {
        for (i in 0 until answerContainer.childCount) {
            val textView = answerContainer.getChildAt(i)
            if (textView is TextView) {
                val text = textView.text.toString()
                if (selectedAnswers.contains(text)) {
                    textView.setTextColor(ContextCompat.getColor(this, R.color.selection_color))
                } else {
                    textView.setTextColor(ContextCompat.getColor(this, R.color.black))
                }
            }
        }
    }

    /**
     * On success it returns RESULT_OK with the launching intent's account id. On error it shows an
     * alert and keeps the screen open, so the user can retry.
     */
    private fun onSaveResult(result: Result<Any?>) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                hideLoading()
                // The original intent is read before the local val named intent hides it.
                val accountId = intent.getStringExtra("LeadAccountID")
                val intent = Intent()
                intent.putExtra("LeadAccountID", accountId)
                setResult(android.app.Activity.RESULT_OK, intent)
                finish()
            }
            Result.Status.ERROR -> {
                hideLoading()
                showAlert("Alert", result.error?.message)
            }
            Result.Status.LOADING -> showLoading()
        }
    }

    @OnClick(R.id.btnCancel)
    fun onCancelBtnClick() {
        finish()
    }

    @OnClick(R.id.btnSave)
    fun onSaveBtnClick() {
        var allValidationsPassed = true
        // Every question is checked and recolored before the result is decided, so all failing
        // questions turn red at once.
        getQuestionsLayout().forEach { child ->
            val question = child.tag as Question
            updateQuestionHighlight(question)
            val minSelects = question.minSelects
            if (minSelects != null && minSelects > 0) {
                val selectedCount = getAnswersForQuestion(question.id, selectedAnswers).size
                if (selectedCount < minSelects) {
                    allValidationsPassed = false
                }
            }
        }

        // Keeping the outcome means later taps and rebuilds keep the highlights current until a
        // save attempt passes.
        minSelectValidationPassed = allValidationsPassed
        if (!allValidationsPassed) {
            AppUtils.showMessage(this, "The questions highlighted in red need attention before saving")
        } else {
            val accountId = leadQuestionsData.lead.accountID
            val converter = Gson()
            // Sends the whole selectedAnswers list, one entry per question, including questions
            // with no answers.
            val json = converter.toJson(selectedAnswers)
            viewModel.saveLeadQuestionsData(accountId!!, json)
        }
    }

    /**
     * putSerializable needs the list and its LeadAnswer items to be serializable; onCreate reads
     * both values back under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(answerListKey, selectedAnswers as Serializable)
        outState.putBoolean(minSelectValidationKey, minSelectValidationPassed)
    }

    /**
     * Adds a 1 dp line inset 14 dp from the left, which matches the left padding of the answer
     * text.
     */
    private fun addDivider(container: LinearLayout) {
        val dividerHeight = 1.dpToPx()
        val dividerMargin = 14.dpToPx()
        val dividerColor = ContextCompat.getColor(this, R.color.bmi_background_grey)
        val dividerView = View(this)
        val dividerLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight)
        dividerLayoutParams.leftMargin = dividerMargin
        dividerView.layoutParams = dividerLayoutParams
        dividerView.setPadding(dividerMargin, 0, 0, 0)
        dividerView.background = ColorDrawable(dividerColor)
        container.addView(dividerView)
    }

    // Converts a dp value to pixels
    private fun Int.dpToPx(): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), resources.displayMetrics).toInt()

    companion object {
        const val INITIAL_STATE = 0

        // Each watcher is bound to one question's list when the views are built. It reaches the
        // activity through a WeakReference and refreshSaveButton.
        private class AnswerTextWatcher(private val list: ArrayList<String>, @NonNull activity: LeadQuestionsActivity) : TextWatcher {
            private val mActivityWeakRef = WeakReference(activity)
            override fun afterTextChanged(s: Editable?) {
                list.clear()
                // Each edit replaces the whole list with the trimmed text. An empty field leaves
                // the list empty, so it counts as no answer.
                s.toString().trim().takeIf { it.isNotEmpty() }?.let { list.add(it) }
                // The Save check runs again after every edit, so the button appears or hides as
                // the user types.
                LeadQuestionsActivity.refreshSaveButton(mActivityWeakRef.get()!!)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }

        @JvmStatic
        private fun refreshSaveButton(activity: LeadQuestionsActivity) {
            activity.updateSaveButtonVisibility()
        }
    }

    /**
     * Recolors the header using the config that arrives with the questions; it runs on every
     * successful load.
     */
    private fun applyTheme(configInfo: ConfigInfo) {
        // Both colors must be strings `Color.parseColor` accepts, such as "#RRGGBB", or it throws;
        // an empty navBgColor leaves the header's own background. Only direct children of the
        // header are recolored.
        val headerView = findViewById<ConstraintLayout>(R.id.header)
        // TextViews take navFgColor as their text color, and ImageViews take it as a tint on their
        // drawable.
        for (i in 0 until headerView.childCount) {
            when (val view = headerView.getChildAt(i)) {
                is TextView -> view.setTextColor(Color.parseColor(configInfo.navFgColor))
                is ImageView -> view.drawable.setTint(Color.parseColor(configInfo.navFgColor))
            }
        }

        if (AppUtils.hasText(configInfo.navBgColor)) headerView.background = ColorDrawable(Color.parseColor(configInfo.navBgColor))
    }
}
