/*
 * Bottom-sheet dialog that lets the user drill down a region tree one level at a time in the left
 * list. When the "regionType" argument is "region", the tree is read as JSON from the default MMKV
 * store under the "region" key. onViewCreated loads the tree, optionally narrows it to the
 * children of the region whose code came in "regionCode", and fills the adapter. Each row tap goes
 * through onLeftVHClick, which trims and extends selectedRegionList, and onSelectedRegionChange
 * then redraws the row of path chips. Tapping a chip uses findTargetRegion to show that chip's
 * level again, and the ok button hands the path to selectedRegionsCallback only once the last pick
 * has no children.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.content.ContentValues.TAG
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckedTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.DialogRegionSelectBinding
import com.caltano.constructionwaste.driver.databinding.ItemRegionBinding
import com.caltano.constructionwaste.driver.net.resp.RegionInfo
import com.caltano.constructionwaste.driver.ui.base.AppAdapter
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type

/**
 * 区域选择
 */
class RegionSelectDialog: AppDialog<DialogRegionSelectBinding>() {
    companion object {
        /**
         * Builds the dialog with only the region type, so onViewCreated does not narrow the list
         * by code.
         */
        fun createDialog(regionType: String): RegionSelectDialog {
            return RegionSelectDialog().apply {
                arguments = bundleOf("regionType" to regionType)
            }
        }

        /**
         * Adds "regionCode", so onViewCreated starts the list at the children of the region with
         * that code instead of the top level.
         */
        fun createDialog(regionType: String, regionCode: String): RegionSelectDialog {
            return RegionSelectDialog().apply {
                arguments = bundleOf("regionType" to regionType, "regionCode" to regionCode)
            }
        }
    }

    /**
     * Shows one level of RegionInfo rows; setDataList swaps the whole dataList as the user drills
     * down or jumps back through a chip.
     */
    class RegionAdapter: AppAdapter<RegionInfo, RegionVH>() {
        override fun createViewHolder(
            layoutInflater: LayoutInflater,
            parent: ViewGroup,
            viewType: Int
        ): RegionVH {
            return RegionVH(ItemRegionBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBindViewHolder(holder: RegionVH, position: Int) {
            holder.bind(dataList[position], if (position <= 0) "" else dataList[position -1].nameFirstPinyinApp)
        }
    }

    /**
     * Keeps the bound region's identifiers so a click can report them without going back to the
     * adapter.
     */
    class RegionVH(val vb: ItemRegionBinding): AppViewHolder<Bundle>(vb) {
        init {
            vb.root.setOnClickListener(this)
        }

        var regionID = -1L
        var pcode: String? = null
        var code: String? = null
        fun bind(data: RegionInfo, pinyin: String) {
            // The id falls back to the code parsed as a number, then to -1; for example, id null
            // and code "110000" gives 110000, while a code with letters gives -1.
            regionID = data.id ?: data.code.toLongOrNull() ?: -1
            pcode = data.pcode
            code = data.code
            vb.regionTv.text = "\t\t\t\t" + data.name
        }

        /**
         * The adapter passes this bundle to onViewHolderClick, which forwards it to onLeftVHClick
         * along with the position.
         */
        override fun onViewClick(v: View?): Bundle {
            return bundleOf(Pair("id", regionID), Pair("pcode", pcode), Pair("code", code))
        }
    }

    private var regions: List<RegionInfo>? = null
    /**
     * Set when a chip is tapped, to the region that chip stands for.
     */
    private var clickedRegion: RegionInfo? = null
    private var regionType: String? = null
    private var regionCodeArg: String? = null
    var selectedRegionsCallback: DataCallback<List<RegionInfo>>? = null
    /**
     * Selected path from the highest grade down; each row tap drops entries of the same or deeper
     * grade, and the last entry decides whether ok can finish.
     */
    private var selectedRegionList: MutableList<RegionInfo> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Bottom)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogRegionSelectBinding {
        return DialogRegionSelectBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.let { window ->
            val metrics = resources.displayMetrics
            // Two thirds of the screen height, e.g. 2400 px gives 1600; a result of 210 px or less
            // falls back to WRAP_CONTENT.
            val targetHeight = metrics.heightPixels * 2 / 3
            val height = if (targetHeight <= 210) WindowManager.LayoutParams.WRAP_CONTENT else targetHeight
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
            window.setGravity(Gravity.BOTTOM)
        }

        // These must be read before the when block and the narrowing step below, which both depend
        // on them.
        regionType = arguments?.getString("regionType")
        regionCodeArg = arguments?.getString("regionCode")
        viewBinding?.apply {
            ok.setOnClickListener {
                onCompleteClick()
            }
            close.setOnClickListener {
                dismiss()
            }
        }
        val dividerSize = resources.getDimension(R.dimen.meta_2)
        viewBinding?.leftRecycler?.run {
            layoutManager = LinearLayoutManager(context)
            val divider = SpaceDividerItemDecoration(requireContext(), RecyclerView.VERTICAL)
            divider.setFooterSize(dividerSize.toInt(), (dividerSize * 16).toInt())
            addItemDecoration(divider)
            adapter = RegionAdapter().apply {
                viewholderClickListener = object : AppViewHolder.OnClickListener<Bundle> {
                    override fun onViewHolderClick(view: View?, position: Int, bundle: Bundle?) {
                        onLeftVHClick(position, bundle)
                    }
                }
            }
        }

        // Only the "region" type loads data; any other value leaves regions null, so
        // initRecyclerView returns without filling the list.
        when(regionType) {
            "region" -> {
                //读取缓存的区域数据
                regions = try {
                    val json = MMKV.defaultMMKV()?.getString("region", null)
                    if (!json.isNullOrEmpty()) {
                        // The TypeToken carries the generic List<RegionInfo> type so Gson builds
                        // RegionInfo objects rather than maps.
                        val type: Type = object : TypeToken<List<RegionInfo>>() {}.type
                        Gson().fromJson<List<RegionInfo>>(json, type)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }

        val regionCode = regionCodeArg
        val region = regions
        if (!regionCode.isNullOrBlank() && region != null) {
            // findTargetRegion returns the sibling list holding the code, and the matching item's
            // children become the starting level. If the code is not found or has no children,
            // regions becomes null and the list stays empty. regions is also the root for later
            // chip searches.
            regions = findTargetRegion(regionCode, null, region)?.find { it.code == regionCodeArg }?.children
        }
        initRecyclerView(regions)
    }

    /**
     * Finishes only when something is selected and the last pick is a leaf, with null or empty
     * children; otherwise the tap does nothing.
     */
    fun onCompleteClick() {
        if (selectedRegionList.isEmpty()) return
        selectedRegionList.last().children?.let {
            if (it.isNotEmpty()) {
                //没有选择到最深级别区域，无法完成，请继续选择
                return
            }
        }
        selectedRegionsCallback?.onCallback(selectedRegionList)
        dismiss()
    }

    fun initRecyclerView(regions: List<RegionInfo>?) {
        regions ?: return
        viewBinding?.apply {
            (leftRecycler.adapter as RegionAdapter).setDataList(regions,false)
        }
    }

    /**
     * [position] 当前item的位置
     * [data] 当前item中的数据
     */
    fun onLeftVHClick(position: Int, data: Bundle?) {
        viewBinding?.apply {
            // position indexes the level the adapter showed when the row was tapped.
            val regionInfo = (leftRecycler.adapter as RegionAdapter).dataList[position]
            // A null grade counts as top level and clears the whole path. Otherwise picks with a
            // lower grade, or with no grade, are kept: for a path of grades [null, 2, 3], tapping
            // a grade-2 row keeps only the first entry and then appends the new one.
            val regionGrade = regionInfo.grade
            //移除已选中的同级及下级区域
            if (regionGrade == null) {
                //当前选的是最高级行政区域
                selectedRegionList = mutableListOf()
            } else {
                //当前选的是子级行政区域
                selectedRegionList = selectedRegionList.filter { it.grade?.let { grade -> grade < regionGrade } ?: true }.toMutableList()
            }
            //4级及以下的区域不再展开下级
            if (regionGrade != null && regionGrade >= 4) {
                // This mutates the shared RegionInfo inside regions, so from here on the region
                // acts as a leaf: the list does not drill into it and onCompleteClick accepts it.
                regionInfo.children = null
            }

            // With children the list moves one level down; a leaf keeps the current level shown,
            // so a sibling can be picked instead.
            regionInfo.children?.let {
                if (it.isNotEmpty()) {
                    (leftRecycler.adapter as RegionAdapter).setDataList(it, false)
                }
            }
            selectedRegionList.add(regionInfo)
            onSelectedRegionChange()
        }
    }

    /**
     * Chips sit in checkedRegionsLayout before its last child, which always stays at the end. Chip
     * views are reused by index, added as the path grows and hidden when it shrinks.
     */
    fun onSelectedRegionChange() {
        var maxIndex = (viewBinding?.checkedRegionsLayout?.childCount ?: 0) - 1
        var maxAddIndex = 0
        val dimension = resources.getDimension(R.dimen.meta_2)
        selectedRegionList.forEachIndexed { index, region ->
            maxAddIndex = index
            // Recomputed on each pass because an added view raises childCount; it equals the
            // number of chip views before the trailing child. With only the trailing child,
            // childCount 1 gives 0, so index 0 adds a chip.
            maxIndex = (viewBinding?.checkedRegionsLayout?.childCount ?: 0) - 1
            viewBinding?.apply {
                checkedRegionsLayout?.apply {
                    if (index >= maxIndex) {
                        //超出的需要新增
                        val tv = CheckedTextView(this@RegionSelectDialog.context).apply {
                            text = region.name
                            // onSelectedRegionViewClick reads the code tag and the region_grade
                            // tag to find this chip's level.
                            tag = region.code
                            textSize = 16f
                            setTag(R.id.region_grade, region.grade)
                            setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.txt_black_blue))
                            setPadding((8 * dimension).toInt(), (2 * dimension).toInt(), (8 * dimension).toInt(), (2 * dimension).toInt())
                            setOnClickListener {
                                onSelectedRegionViewClick(it)
                            }
                        }
                        // Inserting at childCount - 1 keeps the trailing child last.
                        addView(tv, (this.childCount - 1))
                    } else {
                        //已有的需要更新
                        val tv = getChildAt(index).apply {
                            tag = region.code
                            setTag(R.id.region_grade, region.grade)
                        } as CheckedTextView
                        tv.text = region.name
                        tv.visibility = View.VISIBLE
                    }
                }
            }
        }
        //将多余的置空
        if (maxIndex > maxAddIndex) {
            (viewBinding?.checkedRegionsLayout)?.apply {
                // Example: three chips before and a one-entry path now give maxIndex 3 and
                // maxAddIndex 0, so indices 1 and 2 are hidden and their tags cleared; the choose
                // view is skipped by its id.
                children.forEachIndexed { index, view ->
                    if (index > maxAddIndex && view.id != R.id.choose) {
                        view.tag = null
                        view.visibility = View.GONE
                    }
                }
            }
        }
        //设置选择列表的最后一个子行政编码颜色为选择
        viewBinding?.checkedRegionsLayout?.children?.last()?.let { selectedRegionView ->
            val region = selectedRegionList.last()
            // The trailing child is shown and checked only while the last pick still has children
            // to choose from. selectedRegionList is non-empty here because onLeftVHClick adds to
            // it before calling.
            if (!region.children.isNullOrEmpty()) {
                setRegionViewChecked(selectedRegionView)
                selectedRegionView.visibility = View.VISIBLE
            } else {
                //没有子层级的 不可见
                selectedRegionView.visibility = View.GONE
            }
        }
    }

    /**
     * 已选区域中 子区域被点击
     */
    fun onSelectedRegionViewClick(view: View) {
        // regions is the search root; without it, or without a view binding, the tap does nothing.
        regions ?: return
        viewBinding ?: return
        setRegionViewChecked(view)
        val regionCode = view.tag ?: return
        if (regionCode !is String) return
        // The grade lets findTargetRegion stop descending past levels that cannot hold this code.
        val regionGrade = view.getTag(R.id.region_grade) as Int?
        val foundRegions = findTargetRegion(regionCode, regionGrade, regions!!)
        // The list then shows the whole level this chip belongs to, where a row tap through
        // onLeftVHClick replaces that pick and everything deeper.
        clickedRegion = foundRegions?.find { it.code == regionCode }
        //左侧列表显示该区域所在层级
        (viewBinding?.leftRecycler?.adapter as RegionAdapter).setDataList(foundRegions, false)
    }

    /**
     * Keeps only one view in checkedRegionsLayout checked; the passed view must be a
     * CheckedTextView.
     */
    fun setRegionViewChecked(view: View) {
        (view as CheckedTextView).isChecked = true
        viewBinding?.apply {
            this.checkedRegionsLayout?.children?.forEach {
                if (it != view && it is CheckedTextView) {
                    (it).isChecked = false
                }
            }
        }
    }

    /**
     * Depth-first search that returns the sibling list containing code, not the item itself. It
     * descends only when grade is null or the current level's grade, read from its first item, is
     * lower than grade. For example, grade 3 passes through levels graded 1 and 2, but a level
     * with no grade stops the search. datas must be non-empty whenever code is not among its
     * items.
     */
    fun findTargetRegion(code: String, grade: Int?, datas: List<RegionInfo>): List<RegionInfo>? {
        if (grade != null) {
            Log.e(TAG, "GRADE = ${grade}")
        }
        if (datas.find { it.code == code } != null) {
            return datas
        } else {
            val dataGrade = datas.first().grade
            if (grade == null || ((dataGrade != null) && dataGrade < grade)) {
                datas.forEachIndexed { index, regionInfo ->
                    val subDatas = regionInfo.children
                    if (subDatas.isNullOrEmpty()) {
                        // Regions without children are skipped, so the recursive call never gets
                        // an empty list.
                        return@forEachIndexed //continue
                    }
                    findTargetRegion(code, grade, subDatas)?.let { foundRegions ->
                        return foundRegions
                    }
                }
                // No branch at this level held the code.
                return null
            } else {
                return null
            }
        }
    }
}
