// Part of the API stand-in (stands in for the app's backend, see ApiServer): the default
// TokenResolver. It asks the Firebase Auth stand-in of this process
// (com.google.firebase.auth.FirebaseAuth.userForToken) which account a token was issued for.
// The call is made by reflection so that the stand-in also compiles and runs on its own, in a
// process without the Android and Firebase classes; there every token is unknown.
package apistandin;

import java.lang.reflect.Method;

class FirebaseTokens implements TokenResolver {

    @Override
    public Identity resolve(String idToken) {
        try {
            Class<?> auth = Class.forName("com.google.firebase.auth.FirebaseAuth");
            Object user = auth.getMethod("userForToken", String.class).invoke(null, idToken);
            if (user == null) {
                return null;
            }
            Object photo = call(user, "getPhotoUrl");
            return new Identity((String) call(user, "getUid"), (String) call(user, "getEmail"),
                    (String) call(user, "getDisplayName"), photo == null ? null : photo.toString());
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Firebase Auth stand-in could not map the token", e);
        }
    }

    private static Object call(Object target, String name) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(name);
        return method.invoke(target);
    }
}
