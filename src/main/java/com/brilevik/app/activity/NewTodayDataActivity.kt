/*
 * Shows three two-column grids of daily figures filled from one POST request, and opens a details
 * screen for whichever cell is tapped. initUi builds one adapter per grid over a lazily created
 * list, initListener attaches click handlers to those adapters, and loadData fetches the figures.
 * On a successful response setUiData clears and refills the three lists in place and refreshes
 * each grid. Each cell's itemTag, not its label, decides which title, cmdid and url extras go to
 * the next screen. Pending requests carry TAG so onDestroy can cancel them.
 */
package com.brilevik.app.activity

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.brilevik.app.activity.custom.TodayAppendDetails
import com.brilevik.app.activity.custom.TodayDataDetailsActivity
import com.brilevik.app.adapter.recyclerview.CommonAdapter
import com.brilevik.app.adapter.recyclerview.GridItemDecoration
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter
import com.brilevik.app.adapter.recyclerview.ViewHolder
import com.brilevik.app.base.BCustomBarActivity
import com.brilevik.app.http.AHttpParams
import com.brilevik.app.model.JinriShujuModel
import com.brilevik.app.model.JsonHolder
import com.brilevik.app.model.MobileUser
import com.brilevik.app.model.TodayDataBaseModel
import com.brilevik.app.util.DensityUtil
import com.brilevik.app.util.StringUtil
import com.brilevik.app.view.PageRecyclerView
import com.brilevik.app.view.ToastFactory
import com.norleren.app.R
import com.zm.ahedy.AHttp
import com.zm.ahedy.http.Response
import com.zm.ahedy.http.VolleyError
import com.zm.ahedy.http.my.GsonRequest

import java.util.ArrayList

class NewTodayDataActivity: BCustomBarActivity() {

    companion object {
        /**
         * Request tag shared by loadData and onDestroy, so cancelAll removes exactly the requests
         * this screen queued.
         */
        val TAG: String = NewTodayDataActivity::class.java.simpleName
    }

    /**
     * Each adapter stays null until initUi creates it; initListener reaches it through a safe
     * call, so a listener is attached only if initUi has already run.
     */
    private var mindengAdapter: CommonAdapter<TodayDataBaseModel>? = null
    private var rongxinAdapter: CommonAdapter<TodayDataBaseModel>? = null
    private var xinzengAdapter: CommonAdapter<TodayDataBaseModel>? = null

    /**
     * Each list is created once and reused for the life of the activity: setUiData clears and
     * refills this same instance, which is the one handed to its adapter in initUi.
     */
    private val mindengDataList: ArrayList<TodayDataBaseModel> by lazy {
        arrayListOf<TodayDataBaseModel>()
    }
    private val rongxinDataList: ArrayList<TodayDataBaseModel> by lazy {
        arrayListOf<TodayDataBaseModel>()
    }
    private val xinzengDataList: ArrayList<TodayDataBaseModel> by lazy {
        arrayListOf<TodayDataBaseModel>()
    }
    /**
     * The user singleton is fetched on first access, in loadData, where its user_id seeds the
     * request parameters.
     */
    private val mobileUser: MobileUser by lazy {
        MobileUser.getInstance()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowStatusBarImage(true)
        setContentView(R.layout.today_data_activity_v)
    }

    override fun initUi() {
        super.initUi()

        // The background image's height is only known after layout, so the swipe layout's margins
        // are set from a one-shot global layout listener.
        findViewById<ImageView>(R.id.bg_image_view)!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the margin update run once; without it every
                // later layout pass would reapply the same margins.
                findViewById<ImageView>(R.id.bg_image_view).viewTreeObserver.removeGlobalOnLayoutListener(this)

                val params: ConstraintLayout.LayoutParams = mSwipeLayout.layoutParams as ConstraintLayout.LayoutParams

                // The top margin is half the background image's height, so the content starts
                // halfway down the image: a 600 px image gives a 300 px top margin. The side
                // margins are 10 dp each, converted to pixels.
                params.setMargins(
                    DensityUtil.dip2px(this@NewTodayDataActivity, 10F),
                    (findViewById<ImageView>(R.id.bg_image_view).height * 0.5).toInt(),
                    DensityUtil.dip2px(this@NewTodayDataActivity, 10F),
                    0
                )

                mSwipeLayout.setLayoutParams(params)
            }
        })
        (navTitleTv as TextView).text = resources.getString(R.string.today_data)

        // The adapter is created before initWithoutFooter is called on the same view, and the same
        // order is repeated for the other two grids.
        mindengAdapter = initRecycleViewAdapter(
            findViewById<PageRecyclerView>(R.id.mindeng_rv)!!,
            mindengDataList
        )
        // adapter在外面设置完成之后使用
        findViewById<PageRecyclerView>(R.id.mindeng_rv).initWithoutFooter(mindengAdapter)

        rongxinAdapter = initRecycleViewAdapter(
            findViewById<PageRecyclerView>(R.id.rongxin_rv),
            rongxinDataList
        )
        // adapter在外面设置完成之后使用
        findViewById<PageRecyclerView>(R.id.rongxin_rv).initWithoutFooter(rongxinAdapter)

        xinzengAdapter = initRecycleViewAdapter(
            findViewById<PageRecyclerView>(R.id.new_add_rv),
            xinzengDataList
        )
        // adapter在外面设置完成之后使用
        findViewById<PageRecyclerView>(R.id.new_add_rv).initWithoutFooter(xinzengAdapter)
    }

    /**
     * Gives the view a two-column grid layout and an item decoration, then returns an adapter over
     * dataList. The caller still has to pass the adapter to initWithoutFooter.
     */
    private fun initRecycleViewAdapter(recycleVew: PageRecyclerView, dataList: ArrayList<TodayDataBaseModel>): CommonAdapter<TodayDataBaseModel>{
        // Two columns: the four mindeng cells fill two rows, the six rongxin cells three rows, and
        // the two xinzeng cells one row.
        val mGridLayoutManager = GridLayoutManager(this@NewTodayDataActivity, 2)

        recycleVew.layoutManager = mGridLayoutManager
        recycleVew.addItemDecoration(GridItemDecoration(40,2,0,0))

        // Every grid uses the same item layout and binds only captionText and specificValue;
        // itemTag is read only by the click handlers.
        val adapter: CommonAdapter<TodayDataBaseModel> =
            object : CommonAdapter<TodayDataBaseModel>(this@NewTodayDataActivity, R.layout.today_data_activity_item_v, dataList){

                // Null holders or items are skipped, which leaves the recycled cell showing
                // whatever it was bound to before.
                override fun convert(holder: ViewHolder?, t: TodayDataBaseModel?, position: Int) {
                    if (holder != null && t != null) {
                        holder.setText(R.id.tv_name, t.captionText)
                        holder.setText(R.id.tv_value, t.specificValue)
                    }
                }

            }
        return adapter
    }

    /**
     * Expects a non-null model; loadData calls this only after checking that holder.data is
     * non-null.
     */
    private fun setUiData(data: JinriShujuModel?) {
        // The lists are cleared before they are refilled, so a reload replaces the cells instead
        // of adding to them.
        xinzengDataList.clear()
        mindengDataList.clear()
        rongxinDataList.clear()

        // Any missing amount is shown as "0.00". The third argument is the tag that the click
        // handler in initListener matches on, so each tag here must match a branch there.
        mindengDataList.add(TodayDataBaseModel("今日出借资产(元)", data!!.mdJinriChujie ?: "0.00",
            "mdChujie"
        ))
        mindengDataList.add(TodayDataBaseModel("今日回款资产(元)", data.mdJinriHuikuan ?: "0.00",
            "mdHuikuan"
        ))
        mindengDataList.add(TodayDataBaseModel("今日回款复投(元)", data.mdJinriFutou ?: "0.00",
            "mdFutou"
        ))
        mindengDataList.add(TodayDataBaseModel("今日回款流失(元)", data.mdJinriLiushi ?: "0.00",
            "mdLiushi"
        ))
        // Each grid is notified only after its own list is complete, so it never redraws a
        // half-filled list.
        findViewById<PageRecyclerView>(R.id.mindeng_rv).notifyDataSetChanged()

        rongxinDataList.add(TodayDataBaseModel("今日认购融信(元)", data.rxRengouRongxin ?: "0.00",
            "rxRengou"
        ))
        rongxinDataList.add(TodayDataBaseModel("今日融信购物(元)", data.rxRongxinGouwu ?: "0.00",
            "rxGouwu"
        ))
        rongxinDataList.add(TodayDataBaseModel("今日转让融信(元)", data.rxZhuanrangRongxin ?: "0.00",
            "rxZhuanrang"
        ))
        rongxinDataList.add(TodayDataBaseModel("今日清分融信(元)", data.rxQingfenRongxin ?: "0.00",
            "rxQingfen"
        ))
        rongxinDataList.add(TodayDataBaseModel("今日融信复购(元)", data.rxRongxinFugou ?: "0.00",
            "rxFutou"
        ))
        rongxinDataList.add(TodayDataBaseModel("今日融信流失(元)", data.rxRongxinLiushi ?: "0.00",
            "rxLiushi"
        ))
        findViewById<PageRecyclerView>(R.id.rongxin_rv).notifyDataSetChanged()

        // Counts are formatted into the "%s 名" pattern, with "0" as the fallback: a null
        // xinzengZhuce shows "0 名", and "12" shows "12 名".
        xinzengDataList.add(TodayDataBaseModel("今日新增注册", "%s 名".format(data.xinzengZhuce ?: "0"),
            "xinzengZhuce"
        ))
        xinzengDataList.add(TodayDataBaseModel("今日新增实名", "%s 名".format(data.xinzengShiming ?: "0"),
            "xinzengShiming"
        ))
        findViewById<PageRecyclerView>(R.id.new_add_rv).notifyDataSetChanged()
    }

    /**
     * Attaches one click listener per grid. Each looks up the tapped item's tag in the same list
     * the adapter displays and sets three extras for the details screen.
     */
    override fun initListener() {
        super.initListener()
        // Long clicks return false in all three listeners, so they are not consumed.
        mindengAdapter?.onItemClickListener = object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val intent = Intent(this@NewTodayDataActivity, TodayDataDetailsActivity::class.java)

                // The branch is picked by tag, so the order or label of the cells can change
                // without changing which request the details screen makes.
                when (mindengDataList[position].itemTag) {
                    "mdFutou" -> {
                        intent.putExtra("title","今日回款复投")
                        intent.putExtra("cmdid","jinrihuikuanfutoulist")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/jinrihuikuanfutoulist")
                    }
                    "mdChujie" -> {
                        intent.putExtra("title","今日出借资产")
                        intent.putExtra("cmdid","guwenxinzengzichanmingxi")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/guwenxinzengzichanmingxi")
                    }
                    "mdHuikuan" -> {
                        intent.putExtra("title","今日回款资产")
                        intent.putExtra("cmdid","guwenzichanliushi")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/guwenzichanliushi")
                    }
                    "mdLiushi" -> {
                        intent.putExtra("title","今日回款流失")
                        intent.putExtra("cmdid","jinrihuikuanliushilist")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/jinrihuikuanliushilist")
                    }
                }

                // The activity is started even when no branch matched; in that case the intent
                // carries none of the three extras.
                startActivity(intent)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        }

        // The six rongxin tags set in setUiData each have a branch here.
        rongxinAdapter?.onItemClickListener = object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val intent = Intent(this@NewTodayDataActivity, TodayDataDetailsActivity::class.java)

                when (rongxinDataList[position].itemTag) {
                    "rxLiushi" -> {
                        intent.putExtra("title","今日融信流失")
                        intent.putExtra("cmdid","rongxinliushi")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/rongxinliushi")
                    }
                    "rxRengou" -> {
                        intent.putExtra("title","今日认购融信")
                        intent.putExtra("cmdid","rongxinrengou")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/rongxinrengou")
                    }
                    "rxZhuanrang" -> {
                        intent.putExtra("title","今日转让融信")
                        intent.putExtra("cmdid","rongxinzhuanrang")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/rongxinzhuanrang")
                    }
                    "rxQingfen" -> {
                        intent.putExtra("title","今日清分融信")
                        intent.putExtra("cmdid","rongxinqingfen")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/rongxinqingfen")
                    }
                    "rxFutou" -> {
                        intent.putExtra("title","今日融信复购")
                        intent.putExtra("cmdid","rongxinfugou")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/rongxinfugou")
                    }
                    "rxGouwu" -> {
                        intent.putExtra("title","今日融信购物")
                        intent.putExtra("cmdid","rongxingouwu")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/rongxingouwu")
                    }
                }

                startActivity(intent)

            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        }

        // Registration counts open a different screen, TodayAppendDetails, but pass the same three
        // extras as the amount grids.
        xinzengAdapter?.onItemClickListener = object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val intent = Intent(this@NewTodayDataActivity, TodayAppendDetails::class.java)

                when (xinzengDataList[position].itemTag) {
                    "xinzengShiming" -> {
                        intent.putExtra("title","今日新增实名")
                        intent.putExtra("cmdid","guwenshimingrenshu")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/guwenshimingrenshu")
                    }
                    "xinzengZhuce" -> {
                        intent.putExtra("title","今日新增注册")
                        intent.putExtra("cmdid","guwenzhucerenshu")
                        intent.putExtra("url","https://api.ledger-service.example/service/guanjia/guwenzhucerenshu")
                    }
                }

                startActivity(intent)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        }
    }

    /**
     * Also runs when a refresh is triggered; both response paths turn off the swipe layout's
     * refreshing indicator so the spinner stops.
     */
    override fun loadData(next: Int) {
        super.loadData(next)
        // The base parameters come from AHttpParams for the current user; CmdId and leixing are
        // added to them for this request.
        val params: MutableMap<String, String> = AHttpParams.getJavaEncodeParams(mobileUser.user_id)

        params["CmdId"] = "ClientManagementjinri"
        params["leixing"] = "jiduzhuoyue"

        // The TypeToken keeps the generic type JsonHolder<JinriShujuModel>, so Gson can parse the
        // response body into it.
        val request: GsonRequest<JsonHolder<JinriShujuModel>> =
            GsonRequest(
                // POST
                1,
                "https://api.ledger-service.example/service/guanjia/clientmanagementjinri",
                object : TypeToken<JsonHolder<JinriShujuModel>>() {
                },
                object : Response.Listener<JsonHolder<JinriShujuModel>> {
                    override fun onResponse(holder: JsonHolder<JinriShujuModel>) {
                        mSwipeLayout.isRefreshing = false
                        // Only status 0 with a non-null data payload fills the grids; any other
                        // response leaves the previous cells as they are.
                        if (holder.status == 0 && holder.data != null) {
                            setUiData(holder.data)
                        } else {
                            // The server message is shown if StringUtil.emptyAll finds it
                            // non-empty; otherwise the generic data_error text is used.
                            var s: String? = holder.msg
                            if (StringUtil.emptyAll(s)) {
                                s = getString(R.string.data_error)
                            }
                            ToastFactory.toast(this@NewTodayDataActivity, s, "failed", false)
                        }

                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(e: VolleyError) {
                        // Network or parse failures leave the lists unchanged and show only the
                        // generic error toast.
                        mSwipeLayout.isRefreshing = false
                        ToastFactory.toast(this@NewTodayDataActivity, R.string.data_error, "failed", false)
                    }
                },
                params
            )
        // With caching off, the queue neither serves a stored response nor stores this one, so
        // each load gets fresh figures.
        request.setShouldCache(false)

        // The tag groups this request with any others from this screen so they can be cancelled
        // together.
        request.setTag(TAG)

        AHttp.getRequestQueue().add(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling by tag stops the response callbacks for requests still in the queue, which
        // would otherwise touch views of a destroyed activity.
        AHttp.getRequestQueue().cancelAll(TAG)
    }

}
