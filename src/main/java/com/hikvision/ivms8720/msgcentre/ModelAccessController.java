/*
 * Holds the module list parsed from an info JSON string and the subset used for message tabs.
 * analystWorkshopModelInfo empties both lists, parses the "model" field into modelList with Gson,
 * then copies the chain models into messageModelList. MessageListActivity reads that list to build
 * its tabs. One shared instance is reached through getIns.
 */
package com.hikvision.ivms8720.msgcentre;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.msgcentre.bean.Model;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 模块信息管理类
 */
public final class ModelAccessController {

	private static final String TAG = ModelAccessController.class.getSimpleName();

	private ModelAccessController() {
	}

	/**
	 * 单例（静态内部类方式实现，加载时不会初始化单例，只有在调用getIns方法时才会初始化）
	 */
	private static class ModelAccessControlFactory {
		private static final ModelAccessController modelCtrl = new ModelAccessController();
	}

	private static ModelAccessController instance;

	/**
	 * The holder class's field is created the first time getIns reads it; later calls return the
	 * cached reference.
	 */
	public static ModelAccessController getIns() {
		if (instance == null) {
			instance = ModelAccessControlFactory.modelCtrl;
		}
		return instance;
	}

	/**
	 * 消息列表model数据集合
	 */
	private List<Model> messageModelList = new ArrayList<Model>();

	/** 当前登录平台id */
	private int curLoginPaltformId;

	/** 模块数据集合 */
	private List<Model> modelList = new ArrayList<Model>();

	/**
	 * Empties both lists in place, so a caller still holding the list from getMessageModelList
	 * sees it emptied too.
	 */
	private void initData() {
		if (modelList != null) {
			modelList.clear();
		} else {
			modelList = new ArrayList<Model>();
		}

		if (messageModelList != null) {
			messageModelList.clear();
		} else {
			messageModelList = new ArrayList<Model>();
		}
	}

	/**
	 * 分析车间巡查工作区模块数据并据此设置模块信息
	 * 
	 * @param infoJsonStr
	 */
	public void analystWorkshopModelInfo(int paltformId, String infoJsonStr) {
		initData();

		generatePlatformIdList(infoJsonStr);

		analystMsgModelList(modelList);
	}

	/**
	 * 生成模块id集合
	 * 
	 * @param infoJsonStr
	 */
	private void generatePlatformIdList(String infoJsonStr) {
		// 为空时不处理
		if (TextUtils.isEmpty(infoJsonStr)) {
			return;
		}
		try{
			JSONObject jsonObject = new JSONObject(infoJsonStr);
			String modelListJsonStr = JSONUtil.getValue(jsonObject, "model", "");
			Type listType = new TypeToken<LinkedList<Model>>() {
			}.getType();
			Gson gson = new Gson();
			// modelList is cleared before parsing, so a parse error leaves it empty; a null result
			// from Gson is caught by the null check in analystMsgModelList.
			modelList.clear();
			modelList = gson.fromJson(modelListJsonStr, listType);
			
		}catch(Exception e){
		
		}
	}

	/**
	 * 分析消息模块list
	 * 
	 * @param otherMsgModelList
	 */
	private void analystMsgModelList(List<Model> otherMsgModelList) {
		if (otherMsgModelList != null && otherMsgModelList.size() > 0) {

			int size = otherMsgModelList.size();
			Model model;
			for (int i = 0; i < size; i++) {
				// The count comes from the argument but the elements come from modelList, so the
				// argument has to be modelList, as in analystWorkshopModelInfo. Only MODEL_CHAIN
				// models are kept: for codes 5, 6, 1, only the first model is added.
				model = modelList.get(i);
				switch (model.getSubSystemCode()) {
				case ModelAccessConstant.MODEL_PARK:
				case ModelAccessConstant.MODEL_VISITOR:
					break;
				case ModelAccessConstant.MODEL_CHAIN:
					messageModelList.add(model);
					break;
				}
			}
		}
	}

	/**
	 * 获取消息列表model数据集合
	 * 
	 * @return
	 */
	public List<Model> getMessageModelList() {
		return messageModelList;
	}

}
