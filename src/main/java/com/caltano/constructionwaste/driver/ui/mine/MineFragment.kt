/*
 * Shows the driver's profile page. On creation it asks the view model for account info, keeps a
 * successful result in the info field, and writes it into the bound views through updateUI, which
 * also runs on resume to keep the exit row's visibility in step with the login state. Each feature
 * row sends its clicks to onClick, which either requests a notice by title or opens a confirmation
 * dialog for logging out or deregistering. Notice results go to a separate collector: the
 * customer-service one becomes a phone call, and any other opens a web dialog. Confirming logout,
 * deregistration or the back-press prompt clears the stored user, finishes the host activity,
 * removes the push alias and opens the login screen.
 */
package com.caltano.constructionwaste.driver.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import cn.jpush.android.api.JPushInterface
import com.caltano.constructionwaste.driver.databinding.FragmentMineBinding
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.resp.MineInfoRsp
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.ui.login.LoginActivity
import com.caltano.constructionwaste.driver.ui.mine.vm.MineVM
import com.caltano.constructionwaste.driver.ui.widget.CommonDialog
import com.caltano.constructionwaste.driver.ui.widget.PrivacyWebDialog
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.rennoria.sdk.agent.engine.external.MethodInfo
import com.tencent.mmkv.MMKV

class MineFragment : AppDialog<FragmentMineBinding>() ,View.OnClickListener {

    private val vm: MineVM by viewModels();
    /**
     * Holds the last successful info response. It stays null until one arrives, and while it is
     * null updateUI only sets the exit row's visibility.
     */
    private var info: MineInfoRsp? = null

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentMineBinding {
        return FragmentMineBinding.inflate(inflater,container,false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding?.apply {
            featureExit.setOnClickListener(this@MineFragment)
            featureAbout.setOnClickListener(this@MineFragment)
            featureContact.setOnClickListener(this@MineFragment)
            featureKnow.setOnClickListener(this@MineFragment)
            featureUser.setOnClickListener(this@MineFragment)
            featurePrivacy.setOnClickListener(this@MineFragment)
            featureLogout.setOnClickListener(this@MineFragment)
        }
        
        vm.getInfo()

        // Results that failed or carry no data are ignored, so any info already on screen stays as
        // it is.
        collectWithLifecycle(vm.infoResult,viewLifecycleOwner){
            if(it.success() && it.data!=null){
                info = it.data
                updateUI()
            }
        }

        // Back press asks whether to log out
        requireActivity().onBackPressedDispatcher.addCallback(this,true){
            // The callback is owned by this fragment and enabled, so it takes the activity's back
            // presses while the fragment is started, and it shows the same logout prompt as the
            // exit row.
            CommonDialog.newInstance("是否确认退出登录",null,null,null,object:
                CommonDialog.OnClickButtonListener {
                override fun onClickConfirmCallback() {
                    // The user is cleared before the visibility is recomputed, so isLogined() now
                    // reports false and the exit row hides. finish() only schedules the close, so
                    // the login activity can still be started afterwards.
                    UserHandler.putUser(null)
                    viewBinding?.featureExit?.visibility = if(UserHandler.isLogined()) View.VISIBLE else View.GONE
                    activity?.finish()
                    JPushInterface.deleteAlias(context,1)
                    val intent = Intent(requireContext(),LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    startActivity(intent)
                }

                override fun onClickCancelCallback() {
                }

            },false,null).show(requireActivity().supportFragmentManager,"commonDialog")
        }

        collectWithLifecycle(vm.noticeResult,viewLifecycleOwner){
            if(it.success() && it.data!=null){
                // A notice is matched by a substring of its name. For the customer-service notice,
                // the content is treated as HTML and reduced to plain text, which is then passed
                // to makeCall as the number.
                if(it.data!!.name.contains("客服电话")){
                    val phone = Html.fromHtml(it.data!!.content).toString()
                    AppUtils.makeCall(requireContext(),phone)
                }else
                    PrivacyWebDialog.showDialog(childFragmentManager,it.data!!.content,it.data!!.name)
            }
        }

        // The info field belongs to the fragment, not the view, so after the view is recreated
        // this refills the views from the previous response before a new one arrives.
        updateUI()
    }

    fun updateUI() {
        viewBinding?.let { vb ->
            vb.featureExit.visibility = if(UserHandler.isLogined()) View.VISIBLE else View.GONE
            info?.apply {
                vb.name.text = this.name
                // Wraps the number in parentheses, so a phone of 123 shows as (123).
                vb.phone.text = "(${this.phone})"
                vb.company.text = this.companyName
                // Each figure gets its unit as a suffix. For example, a completeOrderNum of 5
                // shows as "5 单", and the two weight values get "吨".
                vb.history1.text = "${this.completeOrderNum} 单"
                vb.history2.text="${this.clearOrderWeigh} 吨"
                vb.history3.text = "${this.weightOrderTotal} 吨"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateUI()
    }

    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v, MineFragment::class.java)
        // Views are compared by identity with the current binding. If the binding is null, every
        // comparison fails and no branch runs.
        if(v == viewBinding?.featureAbout){
            vm.getNotice("关于我们")
        }else if(v == viewBinding?.featureContact){
            vm.getNotice("客服电话")
        }else if(v == viewBinding?.featureUser){
            vm.getNotice("用户协议")
        }else if(v == viewBinding?.featureKnow){
            vm.getNotice("接单须知")
        }else if(v == viewBinding?.featurePrivacy){
            vm.getNotice("隐私协议")
        }else if(v == viewBinding?.featureExit){
            CommonDialog.newInstance("是否确认退出登录",null,null,null,object:
                CommonDialog.OnClickButtonListener {
                override fun onClickConfirmCallback() {
                    UserHandler.putUser(null)
                    viewBinding?.featureExit?.visibility = if(UserHandler.isLogined()) View.VISIBLE else View.GONE
                    activity?.finish()
                    JPushInterface.deleteAlias(context,1)
                    val intent = Intent(requireContext(),LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    startActivity(intent)
                }

                override fun onClickCancelCallback() {
                }

            },false,null).show(requireActivity().supportFragmentManager,"commonDialog")

        }else if(v == viewBinding?.featureLogout){
            CommonDialog.newInstance("是否确认注销账户，您的账户信息将会被删除",null,null,null,object:
                CommonDialog.OnClickButtonListener {
                override fun onClickConfirmCallback() {
                    // Mark this phone number's account as deregistered
                    if (UserHandler.phone != null) {
                        // The key is "unlogin" followed by the phone number, so phone 123 gives
                        // unlogin123. It is written only when a phone is known, and ahead of
                        // clearing the user.
                        MMKV.defaultMMKV().putBoolean("unlogin${UserHandler.phone}", true)
                    }
                    // From here on, the steps are the same as the logout path: clear the user,
                    // hide the exit row, finish, drop the push alias and start login.
                    UserHandler.putUser(null)
                    viewBinding?.featureExit?.visibility = if(UserHandler.isLogined()) View.VISIBLE else View.GONE
                    activity?.finish()
                    JPushInterface.deleteAlias(context,1)
                    val intent = Intent(requireContext(),LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    startActivity(intent)
                }

                override fun onClickCancelCallback() {
                }

            },false,null).show(requireActivity().supportFragmentManager,"commonDialog")

        }
        MethodInfo.onClickEventEnd()
    }
}
