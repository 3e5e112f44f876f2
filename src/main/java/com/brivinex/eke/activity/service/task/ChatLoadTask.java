/*
 * Background task that reads one page of chat records from a greenDAO QueryBuilder, turns each
 * ChatInfo into a ChatParsed with ChatMessageParser, and posts the list to a Handler under the
 * caller's what code. execute takes the offset and then the limit. The constructor chosen decides
 * which sender details are attached. With a CustomerVo, every message not from the user gets the
 * customer's avatar. With a dao session, the task looks up group members by sender; with neither,
 * no avatar or name is set. Messages whose sender equals userId never get an avatar or name.
 */
package com.brivinex.eke.activity.service.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivinex.eke.activity.common.chat.ChatMessageParser;
import com.brivinex.eke.activity.common.chat.Model.ChatParsed;
import com.brivinex.eke.activity.common.group.GroupMemberHelper;
import com.brivinex.eke.activity.common.utils.ChatConfig;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.model.vo.AState;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.AbstractDaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取聊天消息库的任务
 */
public class ChatLoadTask extends AsyncTask<Integer, Void, List<ChatParsed>> implements AState {
	private Context context;
	private AbstractDaoSession daoSession;
	/**
	 * Set only by the constructor that takes it; when non-null it wins over daoSession in parse.
	 */
	private CustomerVo customerVo;
	/**
	 * Set only by the CustomerVo constructor and passed to the parser only in parseWithSender; the
	 * group-member path passes null.
	 */
	private ChatConfig chatConfig;
	private Handler handler;
	private int what;
	private long userId;
	/**
	 * A query the caller has already built; load only adds offset and limit before listing.
	 */
	private QueryBuilder dao;
	
	public ChatLoadTask(Context context, long userId, QueryBuilder dao, Handler handler, int what, AbstractDaoSession daoSession) {
		this.context = context;
		this.userId = userId;
		this.handler = handler;
		this.what = what;
		this.dao = dao;
		this.daoSession = daoSession;
	}
	
	public ChatLoadTask(Context context, long userId, QueryBuilder dao,  Handler handler, int what, CustomerVo customerVo, ChatConfig chatConfig) {
		this.context = context;
		this.userId = userId;
		this.handler = handler;
		this.what = what;
		this.dao = dao;
		this.customerVo = customerVo;
		this.chatConfig = chatConfig;
	}

	public ChatLoadTask(Context context, long userId, QueryBuilder dao, Handler handler, int what) {
		this.context = context;
		this.userId = userId;
		this.handler = handler;
		this.what = what;
		this.dao = dao;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<ChatParsed> doInBackground(Integer... params) {
		return load(params);
	}
	
	/** 从db中加载聊天信息 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected List<ChatParsed> load(Integer... params) {
		// params[0] is the offset and params[1] the limit, e.g. execute(20, 20) reads rows 20 to
		// 39; fewer than two arguments throws.
		List<?> chatList = dao.offset(params[0])
				      .limit(params[1])
				      .list();
		// Only the first element's type is checked; a null or empty result or a non-ChatInfo row
		// yields null, which still reaches the handler as msg.obj.
		if (chatList != null && chatList.size() != 0 && chatList.get(0) instanceof ChatInfo)
			return parse((List<ChatInfo>) chatList);
		return null;
	}
	
	@Override
	protected void onPostExecute(List<ChatParsed> list) {
		deliver(list);
	}

	/**
	 * Runs on the main thread from onPostExecute and sends a Message with this task's what and the
	 * list, which may be null.
	 */
	protected void deliver(List<ChatParsed> list) {
		super.onPostExecute(list);
		Message msg = handler.obtainMessage(what);
		msg.obj = list;
		handler.sendMessage(msg);
	}
	
	private List<ChatParsed> parse(List<ChatInfo> chatList) {
		// No name is passed here, so customer messages carry only the avatar.
		if(customerVo != null)
			return parseWithSender(chatList, customerVo.getAvatar(), null);
		else if(daoSession != null) {
			List<ChatParsed> parsedList = new ArrayList<>();
			// These three hold the last looked-up sender, so a run of messages from one sender
			// costs a single lookup.
			long lastId = 0;
			String lastName = null;
			String lastAvatar = null;
			for (int i = 0; i < chatList.size(); i++) {
				ChatInfo source = chatList.get(i);
				ChatParsed target;
				if(isSelf(source))
					target = ChatMessageParser.parse(context, source, null, null, null, null);
				else if(source.getFrom() == 8)
					target = ChatMessageParser.parse(context, source, null, null, null, null);
				else {
					// The lookup repeats only when the from id changes from the previous lookup;
					// for senders 5, 5, 7, 5 it runs three times. Because lastId starts at 0, a
					// sender id of 0 skips the lookup and keeps the null details.
					if(lastId != source.getFrom()){
						GroupMember member = GroupMemberHelper.findMember(daoSession, source.getFrom(), source.getFromRole());
						if(member != null) {
							lastName = member.getName();
							// Role 1 keeps the bare name; role 2 appends the store, so name "A"
							// with store "S" becomes "A - S"; other roles keep the bare name.
							if (member.getRoleId() == 1)
								lastName += "";
							else if (member.getRoleId() == 2)
								lastName += " - " + member.getStoreName();
							lastAvatar = member.getAvatar();
						} else {
							// A missing member clears both values, so the message shows no sender
							// details instead of the previous sender's.
							lastName = null;
							lastAvatar = null;
						}
						lastId = source.getFrom();
					}
					target = ChatMessageParser.parse(context, source, lastAvatar, lastName, null, null);
				}

				parsedList.add(target);


			}
			return parsedList;
		} else return parseWithSender(chatList, null, null);
	}
	
	private List<ChatParsed> parseWithSender(List<ChatInfo> chatList, String avatar, String name){
		List<ChatParsed> parsedList = new ArrayList<>();
		for (int i = 0; i < chatList.size(); i++) {
			ChatInfo source = chatList.get(i);
			// chatConfig goes to both branches; only messages from others get the avatar and name.
			ChatParsed target = isSelf(source) ? 
					ChatMessageParser.parse(context, source, null, null, chatConfig, null) :
						ChatMessageParser.parse(context, source, avatar, name, chatConfig, null);
					parsedList.add(target);
		}
		return parsedList;
	}

	private boolean isSelf(ChatInfo chat) {
		// A null chat or null sender counts as not self; otherwise the Long sender is unboxed and
		// compared with userId.
		return chat != null && chat.getFrom() != null && userId == chat.getFrom();
	}

}
