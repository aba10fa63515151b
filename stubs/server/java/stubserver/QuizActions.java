/* Part of the stub API server (see StubServer): accounts (countries, titles, churches, the user store) and the Bible quiz game. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * State: users.json (records keyed by user_uid), quiz-countries/titles/churches.json (lists),
 * quiz-questions.json (each question with its options and the index of the correct one) and
 * quiz-challenges.json (who challenged whom, the questions drawn for it, whether it was accepted,
 * and each player's results in question order).
 */
public class QuizActions {
    /** Questions drawn for one challenge; the app counts a player done at this many answers. */
    static final int QUESTIONS_PER_CHALLENGE = 10;
    /** Time allowed for one question. */
    static final int QUESTION_MILLIS = 20000;
    /**
     * One unseeded generator serves the suggestion shuffles, the question draw of a challenge and
     * the practice pick, so their results differ from run to run.
     */
    static final Random RANDOM = new Random();

    // ---------------------------------------------------------------- accounts

    public static JsonObject countriesprocessor_getCountries(JsonObject data, StubServer server) {
        // The ApiKey value comes back from required and is then discarded; nothing compares it.
        StubServer.required(data, "ApiKey");
        // The deep copy keeps the reply's objects apart from the stored ones; sortedBy alone would
        // build a new array around the same elements.
        JsonArray countries = server.data("quiz-countries").getAsJsonArray().deepCopy();
        return StubServer.ok("Countries", sortedBy(countries, "COUNTRY_NAME"));
    }

    public static JsonObject titles_getTitles(JsonObject data, StubServer server) {
        // Titles come back in stored order, unlike countries and churches, which are sorted.
        return StubServer.ok("Titles", server.data("quiz-titles").getAsJsonArray().deepCopy());
    }

    public static JsonObject churches_getChurches(JsonObject data, StubServer server) {
        return StubServer.ok("Churches", sortedBy(server.data("quiz-churches").getAsJsonArray().deepCopy(), "name"));
    }

    /**
     * Creates the account, or updates the one named by user_uid. A package asked for is recorded
     * unpaid. A refusal carries an empty data object: the app reads error_message only then.
     */
    public static JsonObject users_registerUser(JsonObject data, StubServer server) {
        // Every IllegalArgumentException thrown inside, whether by this method or by a helper such
        // as find's callers, becomes an error reply with an empty data object.
        try {
            JsonObject users = users(server);
            String uid = string(data, "user_uid");
            // An empty user_uid (string gives "" when it is missing or null) means a new account;
            // a non-empty one must name an existing record, or the request is refused.
            JsonObject user = uid.isEmpty() ? null : users.getAsJsonObject(uid);
            if (!uid.isEmpty() && user == null) throw new IllegalArgumentException("Unknown user");
            String name = StubServer.required(data, "name");
            String email = StubServer.required(data, "email").toLowerCase();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new IllegalArgumentException("Enter a valid email address");
            // The record being updated is skipped, so an account can keep its own email.
            for (String other : users.keySet()) {
                if (!other.equals(uid) && email.equals(string(users.getAsJsonObject(other), "email"))) {
                    throw new IllegalArgumentException("An account with this email already exists");
                }
            }
            JsonObject country = find(server.data("quiz-countries").getAsJsonArray(), "COUNTRY_UID",
                    StubServer.required(data, "country"));
            if (country == null) throw new IllegalArgumentException("Unknown country");
            String church = StubServer.required(data, "church");
            // A church_uid, when given, must name a listed church, and its stored name replaces
            // the free-text church.
            if (!string(data, "church_uid").isEmpty()) {
                JsonObject known = find(server.data("quiz-churches").getAsJsonArray(), "church_uid", string(data, "church_uid"));
                if (known == null) throw new IllegalArgumentException("Unknown church");
                church = known.get("name").getAsString();
            }
            if (user == null) {
                // With three users the new id is "u1004"; if that key is already taken, "1" is
                // appended until it is free, giving "u10041".
                uid = "u" + (1001 + users.size());
                while (users.has(uid)) uid = uid + "1";
                user = new JsonObject();
                user.addProperty("user_uid", uid);
                user.addProperty("photo", "");
                user.addProperty("nickname", "");
                // The token is "t-" followed by the first 16 hex digits of a random UUID with its
                // dashes removed.
                user.addProperty("token", "t-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                users.add(uid, user);
            }
            // These fields are written on both create and update, so an update must resend every
            // required field.
            user.addProperty("name", name);
            user.addProperty("email", email);
            user.addProperty("mobile", StubServer.required(data, "mobile"));
            user.addProperty("title", string(data, "title"));
            user.addProperty("gender", StubServer.required(data, "gender"));
            user.addProperty("country", country.get("COUNTRY_UID").getAsString());
            user.add("country_info", country.deepCopy());
            user.addProperty("church", church);
            user.addProperty("assembly", string(data, "assembly"));
            user.addProperty("player_id", string(data, "player_id"));
            // The package is recorded with activated false, which NotesActions.activePackage
            // refuses; without package_id an update keeps any sync_info already stored.
            if (data.has("package_id") && !data.get("package_id").isJsonNull()) {
                JsonObject sync = new JsonObject();
                sync.addProperty("package_code", data.get("package_id").getAsInt());
                sync.addProperty("activated", false);
                user.add("sync_info", sync);
            }
            // A copy is returned so the reply cannot change the stored account.
            return StubServer.ok("Account saved", user.deepCopy());
        } catch (IllegalArgumentException e) {
            JsonObject reply = StubServer.error(e.getMessage());
            reply.add("data", new JsonObject());
            return reply;
        }
    }

    public static JsonObject users_updateNickname(JsonObject data, StubServer server) {
        JsonObject user = user(server, StubServer.required(data, "user_uid"));
        // The nickname is trimmed and compared to the other players' nicknames without regard to
        // case.
        String nickname = StubServer.required(data, "nickname").trim();
        for (String other : users(server).keySet()) {
            JsonObject record = users(server).getAsJsonObject(other);
            if (record != user && nickname.equalsIgnoreCase(string(record, "nickname"))) {
                return StubServer.error("The nickname " + nickname + " is taken");
            }
        }
        user.addProperty("nickname", nickname);
        return StubServer.ok("Nickname saved", user.deepCopy());
    }

    // ---------------------------------------------------------------- players

    /** Everyone else who has a nickname, by nickname. */
    public static JsonObject users_getOpponents(JsonObject data, StubServer server) {
        // Resolving through user rejects an unknown user_uid before any listing is built.
        String me = user(server, StubServer.required(data, "user_uid")).get("user_uid").getAsString();
        return StubServer.ok("Opponents", players(server, me, ""));
    }

    /** Players whose nickname or name contains the query. */
    public static JsonObject users_searchUsers(JsonObject data, StubServer server) {
        String query = StubServer.required(data, "query").trim().toLowerCase();
        // user_uid is optional here: string gives "" when it is absent, and the query was
        // lowercased to match players' lowercased comparison.
        return StubServer.ok("Players", players(server, string(data, "user_uid"), query));
    }

    /** Random players, those without an unfinished challenge with the user first. */
    public static JsonObject users_getSuggestionOponents(JsonObject data, StubServer server) {
        String me = user(server, StubServer.required(data, "user_uid")).get("user_uid").getAsString();
        // Without a limit one suggestion is returned.
        int limit = data.has("limit") ? data.get("limit").getAsInt() : 1;
        List<JsonElement> free = new ArrayList<>();
        List<JsonElement> busy = new ArrayList<>();
        for (JsonElement player : players(server, me, "")) {
            boolean open = false;
            for (JsonElement c : challenges(server)) {
                JsonObject challenge = c.getAsJsonObject();
                String other = player.getAsJsonObject().get("user_uid").getAsString();
                // A player is busy when some challenge has both the user and that player as
                // parties and is not yet completed by both.
                if (isParty(challenge, me) && isParty(challenge, other) && !completed(challenge)) open = true;
            }
            (open ? busy : free).add(player);
        }
        // Each group is shuffled on its own and free players go first: with limit 3 and two free
        // players, both come back, then one random busy player.
        Collections.shuffle(free, RANDOM);
        Collections.shuffle(busy, RANDOM);
        free.addAll(busy);
        JsonArray picked = new JsonArray();
        // The min keeps the loop within the available players; a limit of zero or less returns an
        // empty list.
        for (int i = 0; i < Math.min(limit, free.size()); i++) picked.add(free.get(i));
        return StubServer.ok("Suggestions", picked);
    }

    /** Each player's record over the challenges both sides have finished. */
    public static JsonObject users_getUsersStatistics(JsonObject data, StubServer server) {
        JsonObject reply = new JsonObject();
        // Both uids go through user, so either being unknown throws before a reply is built.
        reply.add("me", statisticsOf(server, user(server, StubServer.required(data, "user_uid"))));
        reply.add("opponent", statisticsOf(server, user(server, StubServer.required(data, "opponent_uid"))));
        return StubServer.ok("Statistics", reply);
    }

    static JsonObject statisticsOf(StubServer server, JsonObject user) {
        String uid = user.get("user_uid").getAsString();
        int plays = 0, won = 0, lost = 0;
        for (JsonElement c : challenges(server)) {
            JsonObject challenge = c.getAsJsonObject();
            // Only challenges in which both players answered every question count.
            if (!isParty(challenge, uid) || !completed(challenge)) continue;
            plays++;
            // Equal scores count as neither won nor lost, so draws are derived: 5 plays, 2 won and
            // 1 lost give 2 drawn.
            int mine = score(challenge, uid), theirs = score(challenge, otherParty(challenge, uid));
            if (mine > theirs) won++;
            else if (mine < theirs) lost++;
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("user_uid", uid);
        stats.addProperty("total_plays", plays);
        stats.addProperty("num_won", won);
        stats.addProperty("num_loss", lost);
        stats.addProperty("num_drew", plays - won - lost);
        return stats;
    }

    // ---------------------------------------------------------------- challenges

    /** Draws the questions for a new challenge of the user against the opponent. */
    public static JsonObject challenge_startChallenge(JsonObject data, StubServer server) {
        String me = user(server, StubServer.required(data, "user_uid")).get("user_uid").getAsString();
        String opponent = user(server, StubServer.required(data, "opponent_uid")).get("user_uid").getAsString();
        // The comparison is made on resolved records, after both uids were checked to exist.
        if (me.equals(opponent)) return StubServer.error("You cannot challenge yourself");
        List<String> uids = new ArrayList<>();
        // All question ids are shuffled and the first ten taken; with only 7 stored questions a
        // challenge has 7, and completion then needs 7 answers from each side.
        for (JsonElement q : server.data("quiz-questions").getAsJsonArray()) uids.add(q.getAsJsonObject().get("question_uid").getAsString());
        Collections.shuffle(uids, RANDOM);
        JsonArray questions = new JsonArray();
        for (String uid : uids.subList(0, Math.min(QUESTIONS_PER_CHALLENGE, uids.size()))) questions.add(uid);

        JsonArray all = challenges(server);
        JsonObject challenge = new JsonObject();
        // With four stored challenges the new id is "c2005"; unlike the user ids, no check for a
        // taken key is made.
        String uid = "c" + (2001 + all.size());
        challenge.addProperty("challenge_uid", uid);
        challenge.addProperty("challenger_uid", me);
        challenge.addProperty("challenged_uid", opponent);
        challenge.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        challenge.addProperty("accepted", false);
        challenge.add("questions", questions);
        // answers maps each player's uid to an array of booleans in question order; it stays empty
        // until record adds the first one.
        challenge.add("answers", new JsonObject());
        // New challenges are appended, so the list runs oldest to newest, which
        // challenge_getChallenges reverses.
        all.add(challenge);
        JsonObject reply = new JsonObject();
        reply.addProperty("challenge_uid", uid);
        return StubServer.ok("Challenge started", reply);
    }

    /** The user's challenges, sent and received, newest first. */
    public static JsonObject challenge_getChallenges(JsonObject data, StubServer server) {
        String me = user(server, StubServer.required(data, "user_uid")).get("user_uid").getAsString();
        JsonArray list = new JsonArray();
        JsonArray all = challenges(server);
        // Walking backwards over the append-ordered list gives newest first.
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject challenge = all.get(i).getAsJsonObject();
            if (!isParty(challenge, me)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("challenge_uid", challenge.get("challenge_uid").getAsString());
            for (String side : new String[]{"challenger", "challenged"}) {
                // user throws if either party's account no longer exists.
                JsonObject player = user(server, challenge.get(side + "_uid").getAsString());
                row.addProperty(side + "_uid", player.get("user_uid").getAsString());
                row.addProperty(side + "_name", displayName(player));
                row.addProperty(side + "_avatar", string(player, "photo"));
                // The answered count shows how far each side has got through the questions.
                row.addProperty(side + "_answered", answers(challenge, player.get("user_uid").getAsString()).size());
            }
            list.add(row);
        }
        return StubServer.ok("Challenges", list);
    }

    /** The challenged player accepts the challenge the challenger sent. */
    public static JsonObject challenge_sendAcceptanceMessage(JsonObject data, StubServer server) {
        JsonObject challenge = challenge(server, StubServer.required(data, "challenge_uid"));
        // Only the challenged player can accept, and the challenger named must match; accepting
        // twice just sets true again.
        if (!challenge.get("challenged_uid").getAsString().equals(StubServer.required(data, "user_uid"))
                || !challenge.get("challenger_uid").getAsString().equals(StubServer.required(data, "challenger_uid"))) {
            return StubServer.error("This challenge was not sent to you");
        }
        challenge.addProperty("accepted", true);
        return StubServer.ok("Challenge accepted");
    }

    /**
     * Records the answer that rides along (for the question the user is on), then sends the next
     * question with the running scores, or the results once the user has answered them all.
     */
    public static JsonObject questions_getQuestion(JsonObject data, StubServer server) {
        // challengeOf checks that user_uid and opponent_uid are exactly the two parties, which
        // also makes the user_uid read on the next line present.
        JsonObject challenge = challengeOf(data, server);
        String me = data.get("user_uid").getAsString();
        // The answer is recorded first, so the next question and the scores already reflect it; an
        // answer for any other question is ignored.
        record(server, challenge, me, data);
        JsonArray mine = answers(challenge, me);
        JsonArray questions = challenge.getAsJsonArray("questions");
        JsonObject reply = StubServer.ok("Question");
        // Once the user's answers reach the question count, results replace the next question.
        if (mine.size() >= questions.size()) {
            reply.add("results", results(challenge, me));
            return reply;
        }
        JsonArray list = new JsonArray();
        // The next question sits at the index equal to the number answered: after 3 answers the
        // fourth question, index 3, is sent.
        list.add(questionOf(server, questions.get(mine.size()).getAsString()));
        reply.add("data", list);
        String opponent = otherParty(challenge, me);
        // The opponent's score covers only questions both have answered: with the user at 3 and
        // the opponent at 7, only the opponent's first 3 answers count.
        int shared = Math.min(mine.size(), answers(challenge, opponent).size());
        JsonObject scores = new JsonObject();
        scores.addProperty("my_score", score(challenge, me));
        scores.addProperty("opponent_score", score(challenge, opponent, shared));
        reply.add("sample_scores", scores);
        return reply;
    }

    /** The user left the board: the question on screen counts as answered wrong. */
    public static JsonObject questions_postWrongAnswer(JsonObject data, StubServer server) {
        JsonObject challenge = challengeOf(data, server);
        // Any result the app sent is overwritten with false; the answer must still name the
        // current question to be recorded.
        if (data.has("answer")) data.getAsJsonObject("answer").addProperty("result", false);
        boolean recorded = record(server, challenge, data.get("user_uid").getAsString(), data);
        return StubServer.ok(recorded ? "Answer recorded" : "Nothing to record");
    }

    public static JsonObject challenge_getResults(JsonObject data, StubServer server) {
        JsonObject challenge = challenge(server, StubServer.required(data, "challenge_uid"));
        String me = StubServer.required(data, "user_uid");
        // Results come back to either party even before the challenge is completed; the completed
        // flag tells which.
        if (!isParty(challenge, me)) return StubServer.error("This is not your challenge");
        return StubServer.ok("Results", results(challenge, me));
    }

    /** The questions with their correct answers and both players' results, once the user is done. */
    public static JsonObject challenge_getCorrectAnswers(JsonObject data, StubServer server) {
        JsonObject challenge = challenge(server, StubServer.required(data, "challenge_uid"));
        String me = StubServer.required(data, "user_uid");
        if (!isParty(challenge, me)) return StubServer.error("This is not your challenge");
        JsonArray questions = challenge.getAsJsonArray("questions");
        // The answers stay hidden until this user has answered every question, whatever the
        // opponent's progress.
        if (answers(challenge, me).size() < questions.size()) return StubServer.error("Finish the challenge to see the answers");
        String opponent = otherParty(challenge, me);
        JsonArray list = new JsonArray();
        JsonArray myAnswers = new JsonArray();
        JsonArray opponentAnswers = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = stored(server, questions.get(i).getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("question", question.get("question").getAsString());
            JsonArray options = question.getAsJsonArray("options");
            // correct is the index of the right text in the options array.
            row.addProperty("answer", options.get(question.get("correct").getAsInt()).getAsString());
            row.addProperty("reference_book", question.get("reference_book").getAsString());
            row.addProperty("question_reference", question.get("question_reference").getAsString());
            JsonArray possible = new JsonArray();
            for (JsonElement option : options) {
                JsonObject text = new JsonObject();
                text.addProperty("text", option.getAsString());
                possible.add(text);
            }
            row.add("possible_answers", possible);
            list.add(row);
            myAnswers.add(resultAt(challenge, me, i));
            // resultAt gives false for questions the opponent has not answered yet.
            opponentAnswers.add(resultAt(challenge, opponent, i));
        }
        JsonObject reply = StubServer.ok("Correct answers", list);
        reply.add("myanswers", myAnswers);
        reply.add("opponentanswers", opponentAnswers);
        return reply;
    }

    /** A practice question the user has not had yet (any once all have been asked). */
    public static JsonObject questions_getSampleQuestion(JsonObject data, StubServer server) {
        List<String> asked = new ArrayList<>();
        // asked is optional: the ids of practice questions the app has already shown.
        if (data.has("asked") && data.get("asked").isJsonArray()) {
            for (JsonElement uid : data.getAsJsonArray("asked")) asked.add(uid.getAsString());
        }
        List<String> fresh = new ArrayList<>();
        List<String> all = new ArrayList<>();
        for (JsonElement q : server.data("quiz-questions").getAsJsonArray()) {
            String uid = q.getAsJsonObject().get("question_uid").getAsString();
            all.add(uid);
            if (!asked.contains(uid)) fresh.add(uid);
        }
        // When every question was asked, the whole list is used again; with no stored questions at
        // all, nextInt(0) throws IllegalArgumentException.
        List<String> pool = fresh.isEmpty() ? all : fresh;
        JsonArray list = new JsonArray();
        list.add(questionOf(server, pool.get(RANDOM.nextInt(pool.size()))));
        return StubServer.ok("Question", list);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject users(StubServer server) {
        // Unlike NotesActions.users, this creates no empty store when none exists yet.
        return server.data("users").getAsJsonObject();
    }

    static JsonObject user(StubServer server, String uid) {
        JsonElement user = users(server).get(uid);
        // The IllegalArgumentException reaches the action's caller; only users_registerUser
        // catches it itself.
        if (user == null) throw new IllegalArgumentException("Unknown user " + uid);
        return user.getAsJsonObject();
    }

    static JsonArray challenges(StubServer server) {
        return server.data("quiz-challenges").getAsJsonArray();
    }

    static JsonObject challenge(StubServer server, String uid) {
        JsonObject challenge = find(challenges(server), "challenge_uid", uid);
        if (challenge == null) throw new IllegalArgumentException("Unknown challenge " + uid);
        return challenge;
    }

    /** The challenge of a board request, which must be between the user and the opponent. */
    static JsonObject challengeOf(JsonObject data, StubServer server) {
        JsonObject challenge = challenge(server, StubServer.required(data, "challenge_uid"));
        String me = StubServer.required(data, "user_uid");
        // The opponent_uid sent must be the other party, not just any user.
        if (!isParty(challenge, me) || !otherParty(challenge, me).equals(StubServer.required(data, "opponent_uid"))) {
            throw new IllegalArgumentException("This is not your challenge");
        }
        return challenge;
    }

    /** Records data.answer when it is for the question the user is on; true when recorded. */
    static boolean record(StubServer server, JsonObject challenge, String uid, JsonObject data) {
        // A missing or non-object answer records nothing and gives false.
        if (!data.has("answer") || !data.get("answer").isJsonObject()) return false;
        JsonObject answer = data.getAsJsonObject("answer");
        JsonArray given = answers(challenge, uid);
        JsonArray questions = challenge.getAsJsonArray("questions");
        // The answer must name exactly the question at the user's current position, so a resent,
        // skipped or late answer is dropped rather than counted twice.
        if (!answer.has("question_uid") || given.size() >= questions.size()
                || !questions.get(given.size()).getAsString().equals(answer.get("question_uid").getAsString())) {
            return false;
        }
        // An answer without result counts as wrong.
        given.add(answer.has("result") && answer.get("result").getAsBoolean());
        // The array is put back because answers returns a new, unstored array when the user has
        // none yet; for an existing array this stores the same one again.
        challenge.getAsJsonObject("answers").add(uid, given);
        return true;
    }

    static JsonObject results(JsonObject challenge, String me) {
        JsonObject results = new JsonObject();
        results.addProperty("my_score", score(challenge, me));
        results.addProperty("opponent_score", score(challenge, otherParty(challenge, me)));
        // completed is true only when both players have answered every question.
        results.addProperty("completed", completed(challenge));
        return results;
    }

    /** A question as the board reads it: options with the correct one marked. */
    static JsonObject questionOf(StubServer server, String uid) {
        JsonObject stored = stored(server, uid);
        JsonObject question = new JsonObject();
        question.addProperty("question", stored.get("question").getAsString());
        question.addProperty("question_uid", uid);
        // Every question allows 20000 ms and is sent as type 1.
        question.addProperty("timeMillis", QUESTION_MILLIS);
        question.addProperty("question_type", 1);
        JsonArray options = new JsonArray();
        JsonArray texts = stored.getAsJsonArray("options");
        for (int i = 0; i < texts.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("text", texts.get(i).getAsString());
            // Only the option whose index equals correct is marked true.
            option.addProperty("correct", i == stored.get("correct").getAsInt());
            options.add(option);
        }
        question.add("options", options);
        return question;
    }

    static JsonObject stored(StubServer server, String questionUid) {
        return find(server.data("quiz-questions").getAsJsonArray(), "question_uid", questionUid);
    }

    static JsonArray answers(JsonObject challenge, String uid) {
        JsonElement given = challenge.getAsJsonObject("answers").get(uid);
        // A fresh empty array is returned when the user has no answers; adding to it changes
        // nothing stored unless it is put back, as record does.
        return given == null ? new JsonArray() : given.getAsJsonArray();
    }

    static JsonObject resultAt(JsonObject challenge, String uid, int index) {
        JsonArray given = answers(challenge, uid);
        JsonObject result = new JsonObject();
        // A question the user has not reached counts as a wrong result.
        result.addProperty("result", index < given.size() && given.get(index).getAsBoolean());
        return result;
    }

    static int score(JsonObject challenge, String uid) {
        // Integer.MAX_VALUE lets every recorded answer count.
        return score(challenge, uid, Integer.MAX_VALUE);
    }

    /** Right answers among the first count questions. */
    static int score(JsonObject challenge, String uid, int count) {
        JsonArray given = answers(challenge, uid);
        int right = 0;
        // With count 3 and answers [true, false, true, true, true], only the first three are read,
        // giving 2.
        for (int i = 0; i < Math.min(count, given.size()); i++) if (given.get(i).getAsBoolean()) right++;
        return right;
    }

    static boolean completed(JsonObject challenge) {
        int total = challenge.getAsJsonArray("questions").size();
        // Both parties must reach the question count; either one short keeps the challenge open.
        return answers(challenge, challenge.get("challenger_uid").getAsString()).size() >= total
                && answers(challenge, challenge.get("challenged_uid").getAsString()).size() >= total;
    }

    static boolean isParty(JsonObject challenge, String uid) {
        return uid.equals(challenge.get("challenger_uid").getAsString()) || uid.equals(challenge.get("challenged_uid").getAsString());
    }

    static String otherParty(JsonObject challenge, String uid) {
        String challenger = challenge.get("challenger_uid").getAsString();
        // Any uid other than the challenger, even a non-party, gets the challenger back, so
        // callers check isParty first.
        return uid.equals(challenger) ? challenge.get("challenged_uid").getAsString() : challenger;
    }

    /** The name other players see: the nickname. */
    static String displayName(JsonObject user) {
        String nickname = string(user, "nickname");
        // An empty nickname falls back to the account's name.
        return nickname.isEmpty() ? string(user, "name") : nickname;
    }

    /** Players other than me with a nickname (matching the query when one is given), by nickname. */
    static JsonArray players(StubServer server, String me, String query) {
        List<JsonObject> found = new ArrayList<>();
        for (String uid : users(server).keySet()) {
            JsonObject user = users(server).getAsJsonObject(uid);
            // The caller and every player without a nickname are left out.
            if (uid.equals(me) || string(user, "nickname").isEmpty()) continue;
            // The query must already be lowercased; an empty query matches every remaining player,
            // otherwise a substring of the nickname or the name must match.
            if (!query.isEmpty() && !string(user, "nickname").toLowerCase().contains(query)
                    && !string(user, "name").toLowerCase().contains(query)) continue;
            found.add(user);
        }
        // Sorting lowercases the display names, so "adam" and "Ben" sort alphabetically regardless
        // of case.
        found.sort(Comparator.comparing(user -> displayName(user).toLowerCase()));
        JsonArray list = new JsonArray();
        for (JsonObject user : found) {
            JsonObject player = new JsonObject();
            player.addProperty("user_uid", user.get("user_uid").getAsString());
            player.addProperty("name", displayName(user));
            player.addProperty("photo", string(user, "photo"));
            list.add(player);
        }
        return list;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement item : list) {
            JsonElement field = item.getAsJsonObject().get(key);
            // Values are compared as strings, so a stored number 5 matches "5"; objects, arrays
            // and nulls never match.
            if (field != null && field.isJsonPrimitive() && field.getAsString().equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    static JsonArray sortedBy(JsonArray list, String key) {
        List<JsonElement> items = new ArrayList<>();
        list.forEach(items::add);
        // Natural String order is case-sensitive: "Zambia" sorts before "algeria".
        items.sort(Comparator.comparing(item -> item.getAsJsonObject().get(key).getAsString()));
        JsonArray sorted = new JsonArray();
        items.forEach(sorted::add);
        return sorted;
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key or JSON null gives ""; an object or array gives its JSON text instead of
        // throwing.
        return value == null || value.isJsonNull() ? "" : (value instanceof JsonPrimitive ? value.getAsString() : value.toString());
    }
}
