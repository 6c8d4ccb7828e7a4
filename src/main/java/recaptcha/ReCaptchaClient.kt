package recaptcha

/**
 * A client that can produce a reCAPTCHA token; ReCaptchaRepository tells the kinds apart.
 */
interface ReCaptchaClient
