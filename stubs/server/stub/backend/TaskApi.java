// Stands in for the app's backend server (it is not the real server): tasks a manager sets and each sales person's copy of them.
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static stub.backend.Req.*;

final class TaskApi {
    private TaskApi() {
    }

    static void register(Map<String, BackendServer.Handler> h) {
        h.put("/boss/getManageTaskInfo.json", r -> pick(task(r), "id", "title", "content", "needPic", "endTime"));
        h.put("/boss/updateTask.json", r -> {
            var t = task(r);
            t.put("title", r.need("title"));
            t.put("content", r.s("content"));
            return pick(t, "id", "title", "content");
        });
        h.put("/boss/createBossTask.json", r -> {
            manager(r);
            long id = r.db.nextId("tasks", "id");
            var t = r.db.insert("tasks", obj("id", id, "storeId", r.storeId(), "title", r.need("title"), "content", r.s("content"),
                    "needPic", false, "gmtCreate", now()));
            for (var s : r.db.rows("sales", s -> same(s.get("storeId"), r.storeId()))) {
                r.db.insert("salesTasks", obj("id", r.db.nextId("salesTasks", "id"), "taskId", id, "salesId", s.get("id"), "status", 0));
            }
            return pick(t, "id", "title", "content");
        });
        h.put("/sales/completeTask.json", r -> {
            var st = r.row("salesTasks", "id", "salesTaskId", "任务不存在");
            check(same(st.get("salesId"), r.salesId()), "任务不存在");
            check(st.getIntValue("status") == 0, "任务已完成");
            var pics = r.list("pics", ",");
            check(!orEmpty(r.db.find("tasks", "id", st.get("taskId"))).getBooleanValue("needPic") || !pics.isEmpty(), "请上传图片");
            return st.fluentPut("status", 1).fluentPut("pics", pics).fluentPut("finishTime", now());
        });
    }

    /** Only a store manager (position 5) sets tasks. */
    private static void manager(Req r) {
        check(r.sales().getIntValue("position") == 5, "只有店长可以设置任务");
    }

    /** The task of the taskId param, in the manager's store (or for all stores: storeId 0). */
    private static JSONObject task(Req r) {
        manager(r);
        var t = r.row("tasks", "id", "taskId", "任务不存在");
        check(t.getLongValue("storeId") == 0 || same(t.get("storeId"), r.storeId()), "任务不存在");
        return t;
    }
}
