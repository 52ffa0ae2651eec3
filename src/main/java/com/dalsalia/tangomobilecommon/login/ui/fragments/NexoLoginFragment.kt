/*
 * Shows an email and password form for the Nexo login and sends valid credentials to the
 * activity-scoped LoginViewModel. onCreate sets the enter and exit transitions, and onCreateView
 * inflates the layout. onViewCreated then binds the views, takes the data source from the host
 * NexoTokenProviderActivity and builds the validator. onClick relies on all of these being set up
 * first. The fragment must be hosted by NexoTokenProviderActivity, and the back link appears only
 * when it was created with canGoBack set to true.
 */
package com.dalsalia.tangomobilecommon.login.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.TransitionInflater
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.login.ui.activities.NexoTokenProviderActivity
import com.dalsalia.tangomobilecommon.login.utils.LoginDataSource
import com.dalsalia.tangomobilecommon.login.utils.TextInputLayoutValidator
import com.dalsalia.tangomobilecommon.login.viewmodels.LoginViewModel
import com.google.android.material.textfield.TextInputLayout

class NexoLoginFragment : Fragment(), View.OnClickListener {

    companion object {
        private const val CAN_GO_BACK = "can_go_back"
        /**
         * The flag goes into the arguments bundle rather than a field, so the framework restores
         * it when it recreates the fragment.
         */
        fun newInstance(canGoBack: Boolean): NexoLoginFragment {
            val fragment = NexoLoginFragment();
            val args = Bundle()
            args.putBoolean(CAN_GO_BACK, canGoBack)
            fragment.arguments = args
            return fragment;
        }
    }

    /**
     * The view model is scoped to the host activity, so other fragments of that activity share the
     * same instance.
     */
    private val viewModel: LoginViewModel by activityViewModels()

    private lateinit var backToLogin: TextView
    private lateinit var emailLayout: TextInputLayout
    private lateinit var passwordLayout: TextInputLayout
    private lateinit var submitButton: ViewGroup

    /**
     * This value should be set through [NexoTokenProviderActivity]
     */
    private lateinit var loginDataSource: LoginDataSource
    private lateinit var validator: TextInputLayoutValidator.Builder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransitionInflater.from(requireContext()).apply {
            enterTransition = inflateTransition(R.transition.enter_transaction)
            exitTransition = inflateTransition(R.transition.out_transaction)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.nexo_login_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backToLogin = view.findViewById(R.id.socialLoginButton)
        emailLayout = view.findViewById(R.id.emailLayout)
        passwordLayout = view.findViewById(R.id.passwordLayout)
        submitButton = view.findViewById(R.id.submitButton)
        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        loginDataSource = (requireActivity() as NexoTokenProviderActivity).dataSource
        // The validator is rebuilt on each view creation, so it always checks the current layouts.
        validator = TextInputLayoutValidator.Builder(requireContext()).apply {
            setEmail(emailLayout)
            add(passwordLayout)
        }
        backToLogin.setOnClickListener(this)
        submitButton.setOnClickListener(this)
        println(arguments?.getBoolean(CAN_GO_BACK))
        // A missing bundle or a false flag both hide the link. For example, newInstance(false)
        // gives GONE, and only newInstance(true) leaves it visible.
        if (arguments?.getBoolean(CAN_GO_BACK) != true)
            backToLogin.visibility = View.GONE
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            backToLogin.id -> {
                // Pops the top back stack entry of the parent manager to return to the previous
                // login screen.
                parentFragmentManager.popBackStack()
            }
            submitButton.id -> {
                // Nothing happens unless every field passes validation. The editText!! calls throw
                // if a layout has no EditText child.
                if (validator.validate()) {
                    val email = emailLayout.editText!!.text.toString()
                    val password = passwordLayout.editText!!.text.toString()
                    viewModel.userAuthentication(this, loginDataSource, email, password)
                }
            }
        }
    }
}
