package com.ralvalor.android.sdk.dynamic_screen.view.web

import org.json.JSONObject

/**
 * Builds the script that exposes window.MWMWebViewHost to page code. Every method forwards to a
 * global AndroidInterface object, which must already exist in the page when the script runs.
 */
object MWMJsInjector {
    /**
     * continuation must name a global function (a property of window) already defined in the
     * page. It goes into the script as a string literal, never as code, with its % signs escaped
     * because the javascript: URL is percent-decoded. The function is called with no arguments
     * only after window.MWMWebViewHost is assigned, so it can use the bridge at once.
     * trimIndent strips the shared indentation so the string begins with the javascript: prefix,
     * which makes it usable as a WebView URL. The top-level const declarations mean injecting the
     * script twice into one document throws on redeclaration. Calls that pass an operationId store
     * only their resolver in pendingOperations, so each promise stays pending until the native
     * side resolves that id. getDeviceType and getProductDetails query AndroidInterface
     * synchronously, before the promise exists. A JSON.parse failure in getProductDetails rejects
     * its promise, while one in getAnswerIds throws before any promise is returned.
     */
    fun get(continuation: String): String = """
            javascript:
            const pendingOperations = new Map();
            const accountListeners = [];
            
            function notifyAccountListeners(newInfo) {
                accountListeners.forEach(listener => listener(newInfo));
            }

            function notifyHasAuthProviderChanged(hasAuthProvider) {
                notifyAccountListeners({hasAuthProvider: hasAuthProvider});
            }

            window.MWMWebViewHost = {          
                getDeviceType() {
                    const deviceType = AndroidInterface.getDeviceType();
                    return new Promise((result) => {
                        result(deviceType)
                    })
                },
                
                getProductDetails(skus) {
                    const jsonString = AndroidInterface.getProductDetails(skus);
                    return new Promise((result) => {
                        const productDetails = JSON.parse(jsonString);
                        result(productDetails);
                    })
                },
                
                purchaseProduct(sku) {
                    return new Promise((resolve, reject) => {
                        const operationId = crypto.randomUUID();
                        pendingOperations.set(operationId, resolve);
                        AndroidInterface.purchaseProduct(sku, operationId);
                    });
                },
                
                executeNavigationAction(navigationAction) {
                    const navigationActionString = JSON.stringify(navigationAction);
                    return new Promise((resolve) => {
                        AndroidInterface.executeNavigationAction(navigationActionString);
                        resolve(void(0));
                    });
                },
                
                markOnboardingAsCompleted() {
                    return new Promise((resolve) => {
                        AndroidInterface.markOnboardingAsCompleted();
                        resolve(void(0));
                    });
                },
                
                sendActionDoneEvent(actionType, actionValue) {
                    return new Promise((resolve) => {
                        AndroidInterface.sendActionDoneEvent(actionType, actionValue);
                        resolve(void(0));
                    });
                },
                
                accountExtension: {
                    getAccountInfo() {
                        const hasAuthProvider = AndroidInterface.hasCurrentAccountAuthProvider();
                        return Promise.resolve({
                            hasAuthProvider: hasAuthProvider
                        });
                    },
                    
                    signUp(email, password) {
                        return new Promise((resolve, reject) => {
                            const operationId = crypto.randomUUID();
                            pendingOperations.set(operationId, resolve);
                            AndroidInterface.signUp(email, password, operationId);
                        });
                    },
                    
                    signIn(email, password) {
                        return new Promise((resolve, reject) => {
                            const operationId = crypto.randomUUID();
                            pendingOperations.set(operationId, resolve);
                            AndroidInterface.signIn(email, password, operationId);
                        });
                    },
                    
                    requestResetPassword(email) {
                        return new Promise((resolve, reject) => {
                            const operationId = crypto.randomUUID();
                            pendingOperations.set(operationId, resolve);
                            AndroidInterface.requestResetPassword(email, operationId);
                        });
                    },
                    
                    signWithThirdParty(thirdParty) {
                        return new Promise((resolve, reject) => {
                            const operationId = crypto.randomUUID();
                            pendingOperations.set(operationId, resolve);
                            AndroidInterface.signWithThirdParty(thirdParty, operationId);
                        });
                    },
                    
                    requestOneTimeCode(email) {
                        return new Promise((resolve) => {
                            const operationId = crypto.randomUUID();
                            pendingOperations.set(operationId, resolve);
                            AndroidInterface.requestOneTimeCode(email, operationId);
                        })
                    },
                    
                    submitOneTimeCode(email, code) {
                         return new Promise((resolve) => {
                            const operationId = crypto.randomUUID();
                            pendingOperations.set(operationId, resolve);
                            AndroidInterface.submitOneTimeCode(email, code, operationId);
                        })
                    },
                    
                    addAccountInfoChangedListener(listener) {
                        accountListeners.push(listener);
                    },
                    
                    removeAccountInfoChangedListener(listener) {
                        const index = accountListeners.indexOf(listener);
                        if (index !== -1) {
                            accountListeners.splice(index, 1);
                        }
                    }
                },

                surveyExtension: {
                    getAnswerIds: (questionId) => {
                        const stringifiedAnswerIds = AndroidInterface.getAnswerIds(questionId);
                        const answerIds = JSON.parse(stringifiedAnswerIds);
                        return Promise.resolve(answerIds);
                    },

                    setAnswerIds: (questionId, answerIds) => {
                        AndroidInterface.setAnswerIds(questionId, answerIds);
                        return Promise.resolve();
                    }
                }
            };
            window[${JSONObject.quote(continuation).replace("%", "%25")}]();
            """.trimIndent()
}
