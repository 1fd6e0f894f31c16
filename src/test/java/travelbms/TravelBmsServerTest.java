package travelbms;

import static org.junit.Assert.*;

import com.beltenix.mall.http.JsonPackage;
import com.example.boluo.Backend;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TravelBmsServerTest {

	@Test
	public void registerThenLoginAndRefuseWrongPassword() throws Exception {
		HashMap<String, Object> user = Backend.register("小王", "secret1");
		String mobile = user.get("mobile").toString();
		assertEquals("secret1", user.get("mpwd").toString());
		HashMap<String, String> ok = Backend.call("us.login", "mobile", mobile, "password", "secret1");
		assertEquals(user.get("userId").toString(), JsonPackage.getList(ok.get("userInfo")).get(0).get("userId").toString());
		assertEquals("E20002", Backend.call("us.login", "mobile", mobile, "password", "wrong").get("errorCode"));
		assertEquals("E20001", Backend.call("us.login", "mobile", "13000000000", "password", "x").get("errorCode"));
		assertEquals("E20004", Backend.call("us.register", "mobile", mobile, "verifCode", "1", "password", "p").get("errorCode"));
	}

	@Test
	public void addedTravelNoteIsListedWithCounts() throws Exception {
		String userId = Backend.register("游客", "pw").get("userId").toString();
		JSONArray details = new JSONArray().put("{\"content\":\"第一天\",\"picList\":[]}");
		assertEquals("0", Backend.call("tr.addTravelNote", "userId", userId, "travelName", "杭州三日", "city", "杭州", "detailList", details).get("code"));
		List<HashMap<String, Object>> mine = JsonPackage.getList(Backend.call("us.getMyTravelNoteList", "userId", userId).get("travelList"));
		assertEquals("杭州三日", mine.get(0).get("travelName").toString());
		String travelId = mine.get(0).get("travelId").toString();
		Backend.call("us.addTravelPraiseInfo", "userId", userId, "travelId", travelId);
		Backend.call("us.addTravelCommentInfo", "userId", userId, "travelId", travelId, "content", "好");
		HashMap<String, Object> info = JsonPackage.getList(Backend.call("tr.getTravelNoteInfo", "travelId", travelId).get("travelInfo")).get(0);
		assertEquals("1", info.get("praiseNum").toString());
		assertEquals("1", info.get("commentNum").toString());
		assertEquals("第一天", JsonPackage.getList(info.get("detailList").toString()).get(0).get("content").toString());
	}

	@Test
	public void helpIsFoundWithinItsDistance() throws Exception {
		String userId = Backend.register("问路人", "pw").get("userId").toString();
		String content = "西湖附近哪里好吃 " + System.nanoTime();
		Backend.call("hp.addOnlineHelp", "userId", userId, "rewardType", "R1", "rewardNum", "5", "incognitoFlag", "0",
				"helpContent", content, "latitude", "30.2500", "longitude", "120.1500");
		// About 3.3 km north of the asker.
		assertTrue(contains(Backend.call("hp.getHelpList", "distance", "5", "latitude", "30.2800", "longitude", "120.1500"), content));
		assertFalse(contains(Backend.call("hp.getHelpList", "distance", "1", "latitude", "30.2800", "longitude", "120.1500"), content));
	}

	private static boolean contains(HashMap<String, String> reply, String content) throws Exception {
		for (HashMap<String, Object> help : JsonPackage.getList(reply.get("helpList"))) {
			if (help.get("helpContent").toString().equals(content)) {
				assertEquals("3.34", help.get("distance").toString());
				return true;
			}
		}
		return false;
	}
}
